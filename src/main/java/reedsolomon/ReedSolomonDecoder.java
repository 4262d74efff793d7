/*
 * Corrects errors in a received Reed-Solomon codeword in place over GaloisField.DEFAULT_FIELD.
 * decode evaluates twoS syndromes and returns 0 if all are zero. Otherwise runEuclidean derives
 * the error locator and evaluator polynomials, findErrorLocations finds the locator's roots by
 * trying every nonzero field element, and findErrorMagnitudes applies Forney's formula. Each
 * magnitude is then subtracted at its position, and the number of corrected symbols is returned.
 * Inconsistent results raise ReedSolomonException.
 */
package reedsolomon;

import decoding.ReedSolomonException;

public final class ReedSolomonDecoder {
    private final GaloisField field;

    public ReedSolomonDecoder() {
        this.field = GaloisField.DEFAULT_FIELD;
    }

    private int[] findErrorLocations(GfPoly errorLocator) throws ReedSolomonException {
        // The locator's degree is the number of errors to find.
        int numErrors = errorLocator.getDegree();
        int[] result = new int[numErrors];
        int e = 0;
        // Tries 1 through size-1 and stops once all roots are found; each root's inverse is an
        // error location.
        for (int i = 1; i < this.field.getSize() && e < numErrors; i++) {
            if (errorLocator.evaluate(i) == 0) {
                result[e] = this.field.inverse(i);
                e++;
            }
        }
        // Fewer roots than the degree means the locator does not split in the field, so the
        // codeword cannot be corrected.
        if (e == numErrors) {
            return result;
        }
        throw ReedSolomonException.create();
    }

    private int[] findErrorMagnitudes(GfPoly errorEvaluator, GfPoly errorLocator, int[] errorLocations) {
        int degree = errorLocator.getDegree();
        // The derivative term for degree i-1 is field.multiply(i, a_i), stored at index degree - i
        // so the array runs highest first; for degree 3, i = 3 fills index 0, the x^2 term.
        int[] formalDerivativeCoefficients = new int[degree];
        for (int i = 1; i <= degree; i++) {
            formalDerivativeCoefficients[degree - i] = this.field.multiply(i, errorLocator.getCoefficient(i));
        }
        GfPoly formalDerivative = new GfPoly(this.field, formalDerivativeCoefficients);
        int length = errorLocations.length;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int xiInverse = this.field.inverse(errorLocations[i]);
            // Forney's formula: magnitude = -Ω(X⁻¹) / σ'(X⁻¹), with the division done as a
            // multiplication by the inverse.
            int numerator = this.field.subtract(0, errorEvaluator.evaluate(xiInverse));
            int denominator = this.field.inverse(formalDerivative.evaluate(xiInverse));
            result[i] = this.field.multiply(numerator, denominator);
        }
        return result;
    }

    private GfPoly[] runEuclidean(GfPoly a, GfPoly b, int R) throws ReedSolomonException {
        // Makes a the higher-degree polynomial so it is the first dividend.
        if (a.getDegree() < b.getDegree()) {
            GfPoly temp = a;
            a = b;
            b = temp;
        }
        GfPoly rLast = a;
        GfPoly r = b;
        GfPoly tLast = this.field.zero();
        GfPoly t = this.field.one();
        // Extended Euclidean algorithm; t tracks the multiplier of b that yields each new
        // remainder.
        while (true) {
            // rLast becomes the divisor, r the polynomial to reduce
            GfPoly temp = r;
            r = rLast;
            rLast = temp;
            GfPoly tLast2 = tLast;
            tLast = t;
            // With R = 4 the loop ends once the remainder's degree drops below 2. A zero remainder
            // before that point means the syndrome cannot be decoded.
            if (rLast.getDegree() < R / 2) {
                break;
            } else if (!rLast.isZero()) {
                GfPoly q = this.field.zero();
                int coefficient = rLast.getCoefficient(rLast.getDegree());
                int denominatorLeadingTerm = this.field.inverse(coefficient);
                // Long division: each step cancels r's leading term with a shifted, scaled rLast
                // and adds the same monomial to the quotient q.
                while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
                    int degreeDiff = r.getDegree() - rLast.getDegree();
                    int scale = this.field.multiply(r.getCoefficient(r.getDegree()), denominatorLeadingTerm);
                    q = q.add(this.field.buildMonomial(degreeDiff, scale));
                    r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
                }
                // New t = tLast2 − q·tLast, written as the negation of q·tLast − tLast2.
                t = q.multiply(tLast).subtract(tLast2).negative();
            } else {
                throw ReedSolomonException.create();
            }
        }
        // Normalizes so sigma's constant term is 1; a zero constant term cannot be inverted, so it
        // throws.
        int sigmaTildeAtZero = tLast.getCoefficient(0);
        if (sigmaTildeAtZero != 0) {
            int inverse = this.field.inverse(sigmaTildeAtZero);
            return new GfPoly[]{tLast.scale(inverse), rLast.scale(inverse)};
        }
        throw ReedSolomonException.create();
    }

    /**
     * received holds the symbols highest degree first and is corrected in place; twoS is the
     * number of syndromes to evaluate. Returns 0 when no error is found, otherwise the number of
     * corrected symbols.
     */
    public int decode(int[] received, int twoS, int[] erasures) throws ReedSolomonException {
        int numErasures;
        GfPoly poly = new GfPoly(this.field, received);
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        int i = twoS;
        while (true) {
            numErasures = 0;
            if (i <= 0) {
                break;
            }
            // S_i = received(α^i) for i from twoS down to 1, stored at index twoS - i; S_twoS
            // lands at index 0 and S_1 becomes the constant term.
            int eval = poly.evaluate(this.field.exp(i));
            syndromeCoefficients[twoS - i] = eval;
            if (eval != 0) {
                noError = false;
            }
            i--;
        }
        if (noError) {
            return 0;
        }
        GfPoly syndrome = new GfPoly(this.field, syndromeCoefficients);
        if (erasures != null) {
            GfPoly knownErrors = this.field.one();
            int length = erasures.length;
            while (numErasures < length) {
                int erasure = erasures[numErasures];
                int position = received.length - 1;
                int root = this.field.exp(position - erasure);
                GaloisField galoisField = this.field;
                knownErrors = knownErrors.multiply(new GfPoly(galoisField, new int[]{galoisField.subtract(0, root), 1}));
                numErasures++;
            }
        }
        // Runs the division on x^twoS and the syndrome; the first result is the error locator
        // sigma, the second the evaluator omega.
        GfPoly[] sigmaOmega = runEuclidean(this.field.buildMonomial(twoS, 1), syndrome, twoS);
        GfPoly sigma = sigmaOmega[0];
        GfPoly omega = sigmaOmega[1];
        int[] errorLocations = findErrorLocations(sigma);
        int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);
        for (int index = 0; index < errorLocations.length; index++) {
            int position = received.length - 1;
            int logLocation = this.field.log(errorLocations[index]);
            // The log of a location is a power of α counted back from the last element; with 10
            // symbols and log 2 the fix goes to index 7. A location before the array start throws.
            if (position - logLocation >= 0) {
                received[position - logLocation] = this.field.subtract(received[position - logLocation], errorMagnitudes[index]);
            } else {
                throw ReedSolomonException.create();
            }
        }
        return errorLocations.length;
    }
}
