/*
 * Polynomial over a GaloisField, used by the Reed-Solomon decoder. Coefficients are stored highest
 * degree first. The constructor strips leading zeros, so the first entry is nonzero unless the
 * polynomial is zero, which is stored as {0}; getDegree, isZero and getCoefficient all rely on
 * that form. Arithmetic goes through the field's addOrSubtract and multiply. add, subtract and
 * multiply reject operands from another field, and each operation returns a new instance or one of
 * its operands unchanged.
 */
package reedsolomon;

final class GfPoly {
    private final int[] coefficients;
    private final GaloisField field;

    /**
     * Example: {0, 0, 5, 3} becomes {5, 3}, degree 1, and {0, 0} becomes {0}. A one-element array
     * is kept as is, and an empty array throws IllegalArgumentException. When nothing is trimmed,
     * the caller's array is stored without copying.
     */
    GfPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length != 0) {
            this.field = field;
            int coefficientsLength = coefficients.length;
            if (coefficientsLength <= 1 || coefficients[0] != 0) {
                this.coefficients = coefficients;
                return;
            }
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
                return;
            }
            int[] trimmed = new int[(coefficientsLength - firstNonZero)];
            this.coefficients = trimmed;
            System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
            return;
        }
        throw new IllegalArgumentException();
    }

    int getCoefficient(int degree) {
        int[] coeffs = this.coefficients;
        // Degree d maps to index length-1-d; for {5, 3}, degree 0 gives 3 and degree 1 gives 5. A
        // degree above getDegree() gives a negative index and throws.
        return coeffs[(coeffs.length - 1) - degree];
    }

    int evaluate(int x) {
        int index = 0;
        // At x = 0 only the constant term remains.
        if (x == 0) {
            return getCoefficient(0);
        }
        int position = 1;
        // At x = 1 every power is 1, so the value is the field sum of all coefficients.
        if (x == 1) {
            int sum = 0;
            int[] coeffs = this.coefficients;
            int length = coeffs.length;
            while (index < length) {
                sum = this.field.addOrSubtract(sum, coeffs[index]);
                index++;
            }
            return sum;
        }
        // Horner's rule from the highest coefficient, result = result·x + next; for {5, 3} this
        // yields 5·x + 3 in field arithmetic.
        int[] coeffs = this.coefficients;
        int result = coeffs[0];
        int size = coeffs.length;
        while (position < size) {
            result = this.field.addOrSubtract(this.field.multiply(x, result), this.coefficients[position]);
            position++;
        }
        return result;
    }

    GfPoly add(GfPoly other) {
        if (this.field.equals(other.field)) {
            // Adding zero returns the other operand itself, not a copy.
            if (isZero()) {
                return other;
            }
            if (other.isZero()) {
                return this;
            }
            int[] smallerCoefficients = this.coefficients;
            int[] largerCoefficients = other.coefficients;
            // After the swap, largerCoefficients is the longer array. Its extra high-order terms
            // are copied unchanged, and the rest are combined term by term, aligned at the
            // constant end.
            if (smallerCoefficients.length > largerCoefficients.length) {
                int[] temp = smallerCoefficients;
                smallerCoefficients = largerCoefficients;
                largerCoefficients = temp;
            }
            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
            for (int i = lengthDiff; i < largerCoefficients.length; i++) {
                sumDiff[i] = this.field.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
            }
            // The constructor trims any leading zeros left when high terms cancel.
            return new GfPoly(this.field, sumDiff);
        }
        throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    }

    GfPoly subtract(GfPoly other) {
        if (this.field.equals(other.field)) {
            // Subtracting zero returns this; otherwise the negated operand is added.
            return other.isZero() ? this : add(other.negative());
        }
        throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    }

    GfPoly multiply(GfPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        } else if (isZero() || other.isZero()) {
            // A zero factor gives the field's zero polynomial.
            return this.field.zero();
        } else {
            int[] aCoefficients = this.coefficients;
            int aLength = aCoefficients.length;
            int[] bCoefficients = other.coefficients;
            int bLength = bCoefficients.length;
            // Degrees add, so the product needs aLength + bLength - 1 slots; each term a[i]·b[j]
            // accumulates into index i + j.
            int[] product = new int[((aLength + bLength) - 1)];
            for (int i = 0; i < aLength; i++) {
                int aCoeff = aCoefficients[i];
                for (int j = 0; j < bLength; j++) {
                    product[i + j] = this.field.addOrSubtract(product[i + j], this.field.multiply(aCoeff, bCoefficients[j]));
                }
            }
            return new GfPoly(this.field, product);
        }
    }

    GfPoly negative() {
        int size = this.coefficients.length;
        int[] negativeCoefficients = new int[size];
        for (int i = 0; i < size; i++) {
            // Each coefficient becomes 0 - c in the field.
            negativeCoefficients[i] = this.field.subtract(0, this.coefficients[i]);
        }
        return new GfPoly(this.field, negativeCoefficients);
    }

    /**
     * Multiplies by coefficient·x^degree: the scaled coefficients fill the front, and degree zeros
     * are left at the low end. {5, 3} with degree 2 and coefficient 1 gives {5, 3, 0, 0}. A
     * negative degree throws.
     */
    GfPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.zero();
        } else {
            int size = this.coefficients.length;
            int[] product = new int[(degree + size)];
            for (int i = 0; i < size; i++) {
                product[i] = this.field.multiply(this.coefficients[i], coefficient);
            }
            return new GfPoly(this.field, product);
        }
    }

    @Override
    public String toString() {
        // Writes terms from the highest degree down, skipping zero coefficients and omitting a 1
        // except on the constant term; {1, 3, 1} prints "x^2 + 3x + 1".
        StringBuilder result = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

    int getDegree() {
        return this.coefficients.length - 1;
    }

    boolean isZero() {
        // Checking the first entry suffices because the constructor leaves a leading 0 only in the
        // one-element {0} form.
        return this.coefficients[0] == 0;
    }

    GfPoly scale(int scalar) {
        // Scaling by 0 gives the zero polynomial and by 1 returns this unchanged; otherwise each
        // coefficient is field-multiplied.
        if (scalar == 0) {
            return this.field.zero();
        }
        if (scalar == 1) {
            return this;
        }
        int size = this.coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new GfPoly(this.field, product);
    }
}
