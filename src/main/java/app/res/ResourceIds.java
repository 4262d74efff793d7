/*
 * Declares only static data and no methods: 306 int index constants, each from 0 to 62, then 128
 * int arrays. The constants are compile-time constants that javac copies into every class reading
 * them. Each array is built once when this class is initialized and is read through its field at
 * run time. Nothing here ties an index constant to a particular array, and several arrays repeat
 * values or whole runs found in others. Every array lists its values in strictly ascending order
 * without repeats, drawn from a lower band (16842752 to 16844359) and a higher band (2130968576 to
 * 2130969545).
 */
package app.res;

/**
 * Attribute index constants and attribute id arrays for styled resources.
 */
public final class ResourceIds
 {

    /**
     * As a static final int set from a literal, this is a constant variable. javac copies the
     * value 24 into each class that reads it, so editing a number here changes those classes only
     * after they are recompiled. Reading such a constant does not start initialization of this
     * class.
     */
    public static final int ID_1 = 24;

    /**
     * ID_2 shares the value 0 with ID_4, ID_18 and several later constants. Two such names cannot
     * both label cases in one switch, because javac rejects duplicate case labels that have the
     * same value.
     */
    public static final int ID_2 = 0;

    /**
     * Used as a zero-based array position, 4 selects the fifth entry. The array it is applied to
     * must hold at least five values, or the read throws ArrayIndexOutOfBoundsException.
     */
    public static final int ID_3 = 4;

    public static final int ID_4 = 0;

    /**
     * Values do not follow declaration order: ID_5 = 21 comes after ID_4 = 0 and before ID_6 = 30.
     * A position therefore cannot be worked out from where a constant sits in this list, only from
     * its own value.
     */
    public static final int ID_5 = 21;

    /**
     * 30 reads the 31st entry, so any array indexed with it needs a length of 31 or more.
     */
    public static final int ID_6 = 30;

    public static final int ID_7 = 25;

    public static final int ID_8 = 1;

    public static final int ID_9 = 5;

    /**
     * ID_10 = 1 addresses the second entry of an array. Applied to ID_ARRAY_9, for example, that
     * entry is 16843161.
     */
    public static final int ID_10 = 1;

    public static final int ID_11 = 22;

    public static final int ID_12 = 31;

    public static final int ID_13 = 26;

    public static final int ID_14 = 6;

    public static final int ID_15 = 2;

    public static final int ID_16 = 23;

    public static final int ID_17 = 32;

    public static final int ID_18 = 0;

    public static final int ID_19 = 27;

    public static final int ID_20 = 7;

    public static final int ID_21 = 3;

    /**
     * ID_22 holds 24 just like ID_1, so the two compare equal with == and can stand for each other
     * wherever only the number matters.
     */
    public static final int ID_22 = 24;

    public static final int ID_23 = 33;

    public static final int ID_24 = 1;

    public static final int ID_25 = 28;

    public static final int ID_26 = 8;

    public static final int ID_27 = 4;

    public static final int ID_28 = 25;

    public static final int ID_29 = 34;

    public static final int ID_30 = 2;

    public static final int ID_31 = 29;

    public static final int ID_32 = 9;

    public static final int ID_33 = 5;

    public static final int ID_34 = 35;

    public static final int ID_35 = 3;

    public static final int ID_36 = 30;

    public static final int ID_37 = 6;

    public static final int ID_38 = 0;

    public static final int ID_39 = 36;

    public static final int ID_40 = 4;

    public static final int ID_41 = 31;

    public static final int ID_42 = 7;

    public static final int ID_43 = 1;

    public static final int ID_44 = 37;

    public static final int ID_45 = 5;

    public static final int ID_46 = 32;

    public static final int ID_47 = 0;

    public static final int ID_48 = 8;

    public static final int ID_49 = 2;

    public static final int ID_50 = 38;

    public static final int ID_51 = 6;

    public static final int ID_52 = 33;

    public static final int ID_53 = 1;

    public static final int ID_54 = 9;

    public static final int ID_55 = 3;

    public static final int ID_56 = 39;

    public static final int ID_57 = 34;

    public static final int ID_58 = 4;

    public static final int ID_59 = 40;

    public static final int ID_60 = 35;

    public static final int ID_61 = 0;

    public static final int ID_62 = 5;

    public static final int ID_63 = 41;

    public static final int ID_64 = 36;

    public static final int ID_65 = 1;

    public static final int ID_66 = 6;

    public static final int ID_67 = 42;

    public static final int ID_68 = 37;

    /**
     * ID_69 and the next constant, ID_70, are both 0, as are ID_73, ID_76 and ID_77 shortly after.
     * Each selects the first entry, which exists in every array here except ID_ARRAY_4.
     */
    public static final int ID_69 = 0;

    public static final int ID_70 = 0;

    public static final int ID_71 = 7;

    public static final int ID_72 = 43;

    public static final int ID_73 = 0;

    public static final int ID_74 = 39;

    public static final int ID_75 = 2;

    public static final int ID_76 = 0;

    public static final int ID_77 = 0;

    public static final int ID_78 = 8;

    /**
     * 44 needs an array of at least 45 entries, which rules out all but the longer arrays such as
     * ID_ARRAY_18, ID_ARRAY_35, ID_ARRAY_36, ID_ARRAY_38, ID_ARRAY_60 and ID_ARRAY_118.
     */
    public static final int ID_79 = 44;

    public static final int ID_80 = 1;

    public static final int ID_81 = 40;

    public static final int ID_82 = 3;

    public static final int ID_83 = 0;

    public static final int ID_84 = 1;

    public static final int ID_85 = 1;

    public static final int ID_86 = 9;

    public static final int ID_87 = 45;

    public static final int ID_88 = 2;

    public static final int ID_89 = 41;

    public static final int ID_90 = 4;

    public static final int ID_91 = 1;

    public static final int ID_92 = 2;

    public static final int ID_93 = 10;

    public static final int ID_94 = 46;

    public static final int ID_95 = 3;

    public static final int ID_96 = 5;

    public static final int ID_97 = 2;

    public static final int ID_98 = 0;

    public static final int ID_99 = 3;

    public static final int ID_100 = 12;

    public static final int ID_101 = 47;

    public static final int ID_102 = 4;

    public static final int ID_103 = 0;

    public static final int ID_104 = 3;

    public static final int ID_105 = 1;

    public static final int ID_106 = 4;

    public static final int ID_107 = 14;

    public static final int ID_108 = 48;

    public static final int ID_109 = 5;

    public static final int ID_110 = 1;

    public static final int ID_111 = 0;

    public static final int ID_112 = 4;

    public static final int ID_113 = 2;

    public static final int ID_114 = 5;

    public static final int ID_115 = 49;

    public static final int ID_116 = 6;

    public static final int ID_117 = 2;

    public static final int ID_118 = 1;

    public static final int ID_119 = 5;

    public static final int ID_120 = 6;

    public static final int ID_121 = 0;

    public static final int ID_122 = 50;

    public static final int ID_123 = 7;

    public static final int ID_124 = 3;

    public static final int ID_125 = 6;

    public static final int ID_126 = 0;

    public static final int ID_127 = 7;

    public static final int ID_128 = 51;

    public static final int ID_129 = 8;

    public static final int ID_130 = 4;

    public static final int ID_131 = 0;

    public static final int ID_132 = 7;

    public static final int ID_133 = 1;

    public static final int ID_134 = 0;

    public static final int ID_135 = 52;

    public static final int ID_136 = 9;

    public static final int ID_137 = 5;

    public static final int ID_138 = 1;

    public static final int ID_139 = 8;

    public static final int ID_140 = 2;

    public static final int ID_141 = 1;

    /**
     * From here upward the constants reach their highest values, 55 through 62. ID_142 = 55
     * requires an array of at least 56 entries.
     */
    public static final int ID_142 = 55;

    public static final int ID_143 = 10;

    public static final int ID_144 = 6;

    public static final int ID_145 = 2;

    public static final int ID_146 = 9;

    public static final int ID_147 = 2;

    public static final int ID_148 = 56;

    public static final int ID_149 = 11;

    public static final int ID_150 = 3;

    public static final int ID_151 = 10;

    public static final int ID_152 = 3;

    public static final int ID_153 = 57;

    public static final int ID_154 = 4;

    public static final int ID_155 = 11;

    public static final int ID_156 = 0;

    public static final int ID_157 = 4;

    public static final int ID_158 = 58;

    public static final int ID_159 = 0;

    public static final int ID_160 = 5;

    public static final int ID_161 = 12;

    public static final int ID_162 = 5;

    public static final int ID_163 = 59;

    public static final int ID_164 = 1;

    public static final int ID_165 = 6;

    public static final int ID_166 = 13;

    public static final int ID_167 = 6;

    public static final int ID_168 = 60;

    public static final int ID_169 = 0;

    public static final int ID_170 = 7;

    public static final int ID_171 = 14;

    public static final int ID_172 = 7;

    public static final int ID_173 = 61;

    public static final int ID_174 = 1;

    public static final int ID_175 = 0;

    public static final int ID_176 = 8;

    public static final int ID_177 = 15;

    public static final int ID_178 = 8;

    /**
     * 62 is the largest value any index constant holds, and no constant is negative. Every one of
     * them is therefore a valid position in an array of 63 or more entries. ID_ARRAY_118 has
     * exactly 63, so 62 is its last valid position.
     */
    public static final int ID_179 = 62;

    public static final int ID_180 = 3;

    public static final int ID_181 = 1;

    public static final int ID_182 = 9;

    public static final int ID_183 = 16;

    public static final int ID_184 = 0;

    public static final int ID_185 = 9;

    public static final int ID_186 = 4;

    public static final int ID_187 = 2;

    public static final int ID_188 = 10;

    public static final int ID_189 = 19;

    public static final int ID_190 = 1;

    public static final int ID_191 = 10;

    public static final int ID_192 = 0;

    public static final int ID_193 = 5;

    public static final int ID_194 = 11;

    public static final int ID_195 = 20;

    public static final int ID_196 = 2;

    public static final int ID_197 = 11;

    public static final int ID_198 = 1;

    public static final int ID_199 = 6;

    public static final int ID_200 = 0;

    public static final int ID_201 = 12;

    public static final int ID_202 = 3;

    public static final int ID_203 = 12;

    public static final int ID_204 = 2;

    public static final int ID_205 = 7;

    public static final int ID_206 = 1;

    public static final int ID_207 = 15;

    public static final int ID_208 = 0;

    public static final int ID_209 = 4;

    public static final int ID_210 = 13;

    public static final int ID_211 = 8;

    public static final int ID_212 = 2;

    public static final int ID_213 = 16;

    public static final int ID_214 = 1;

    public static final int ID_215 = 5;

    public static final int ID_216 = 14;

    public static final int ID_217 = 0;

    public static final int ID_218 = 9;

    public static final int ID_219 = 3;

    public static final int ID_220 = 2;

    public static final int ID_221 = 6;

    public static final int ID_222 = 15;

    public static final int ID_223 = 1;

    public static final int ID_224 = 10;

    public static final int ID_225 = 4;

    public static final int ID_226 = 0;

    public static final int ID_227 = 7;

    public static final int ID_228 = 16;

    public static final int ID_229 = 2;

    public static final int ID_230 = 11;

    public static final int ID_231 = 5;

    public static final int ID_232 = 1;

    public static final int ID_233 = 8;

    public static final int ID_234 = 17;

    public static final int ID_235 = 3;

    public static final int ID_236 = 12;

    public static final int ID_237 = 6;

    public static final int ID_238 = 0;

    public static final int ID_239 = 2;

    public static final int ID_240 = 9;

    public static final int ID_241 = 18;

    public static final int ID_242 = 4;

    public static final int ID_243 = 13;

    public static final int ID_244 = 7;

    public static final int ID_245 = 1;

    public static final int ID_246 = 3;

    public static final int ID_247 = 10;

    public static final int ID_248 = 19;

    public static final int ID_249 = 5;

    public static final int ID_250 = 14;

    public static final int ID_251 = 8;

    public static final int ID_252 = 4;

    public static final int ID_253 = 11;

    public static final int ID_254 = 20;

    public static final int ID_255 = 6;

    public static final int ID_256 = 15;

    public static final int ID_257 = 9;

    public static final int ID_258 = 6;

    public static final int ID_259 = 0;

    public static final int ID_260 = 12;

    public static final int ID_261 = 21;

    public static final int ID_262 = 7;

    public static final int ID_263 = 16;

    public static final int ID_264 = 10;

    public static final int ID_265 = 7;

    public static final int ID_266 = 13;

    public static final int ID_267 = 22;

    public static final int ID_268 = 17;

    public static final int ID_269 = 11;

    public static final int ID_270 = 0;

    public static final int ID_271 = 8;

    public static final int ID_272 = 14;

    public static final int ID_273 = 23;

    public static final int ID_274 = 18;

    public static final int ID_275 = 12;

    public static final int ID_276 = 1;

    public static final int ID_277 = 9;

    public static final int ID_278 = 15;

    public static final int ID_279 = 24;

    public static final int ID_280 = 0;

    public static final int ID_281 = 19;

    public static final int ID_282 = 13;

    public static final int ID_283 = 2;

    public static final int ID_284 = 16;

    public static final int ID_285 = 25;

    public static final int ID_286 = 1;

    public static final int ID_287 = 20;

    public static final int ID_288 = 14;

    public static final int ID_289 = 0;

    public static final int ID_290 = 17;

    public static final int ID_291 = 26;

    public static final int ID_292 = 21;

    public static final int ID_293 = 15;

    public static final int ID_294 = 1;

    public static final int ID_295 = 0;

    public static final int ID_296 = 18;

    public static final int ID_297 = 27;

    public static final int ID_298 = 22;

    public static final int ID_299 = 16;

    public static final int ID_300 = 2;

    public static final int ID_301 = 19;

    public static final int ID_302 = 28;

    public static final int ID_303 = 23;

    public static final int ID_304 = 3;

    public static final int ID_305 = 20;

    /**
     * Last of the index constants. The array fields that follow are not constant variables, so
     * reading any of them goes through this class and causes its static initialization on first
     * access.
     */
    public static final int ID_306 = 29;

    /**
     * Its 29 entries occupy positions 0 to 28; position 24, for example, holds 2130969288. The
     * largest value in any array, 2130969545, sits 16514102 below Integer.MAX_VALUE. Adding two
     * entries can still wrap: 2130968639 plus 16842931 gives 2147811570, which overflows int
     * arithmetic into a negative number.
     */
    public static final int[] ID_ARRAY_1 = new int[]{
        2130968639, 2130968647, 2130968648, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820,
        2130968821, 2130968859, 2130968875, 2130968876, 2130968903, 2130968994, 2130969001, 2130969007,
        2130969008, 2130969011, 2130969022, 2130969041, 2130969162, 2130969228, 2130969276, 2130969287,
        2130969288, 2130969387, 2130969390, 2130969480, 2130969490
    };

    /**
     * A one-element array, so only position 0 is valid. Its single value also opens both
     * ID_ARRAY_40 and ID_ARRAY_62.
     */
    public static final int[] ID_ARRAY_2 = new int[]{
        16842931
    };

    /**
     * Its lone value 16843071 recurs inside ID_ARRAY_25, ID_ARRAY_35, ID_ARRAY_36, ID_ARRAY_38 and
     * ID_ARRAY_121, each time directly followed by 16843072.
     */
    public static final int[] ID_ARRAY_3 = new int[]{
        16843071
    };

    /**
     * Empty, with length 0. A for-each loop over it runs zero times, and any indexed read, even at
     * position 0, throws ArrayIndexOutOfBoundsException. Because every array creation expression
     * makes a new object, this empty array is not the same object as any other.
     */
    public static final int[] ID_ARRAY_4 = new int[]{};

    /**
     * Five of its six values, 2130968639, 2130968647, 2130968994, 2130969390 and 2130969490, also
     * appear in ID_ARRAY_1. Only 2130968779 is absent from that array.
     */
    public static final int[] ID_ARRAY_5 = new int[]{
        2130968639, 2130968647, 2130968779, 2130968994, 2130969390, 2130969490
    };

    public static final int[] ID_ARRAY_6 = new int[]{
        2130968922, 2130969028
    };

    public static final int[] ID_ARRAY_7 = new int[]{
        16842994, 2130968720, 2130968721, 2130969151, 2130969152, 2130969224, 2130969351, 2130969353
    };

    /**
     * Holds the same six values in the same order as ID_ARRAY_109, yet the two are separate
     * objects. ID_ARRAY_8 == ID_ARRAY_109 is false while Arrays.equals on them is true, and
     * changing an element of one leaves the other as it was.
     */
    public static final int[] ID_ARRAY_8 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * Its second value, 16843161, is also the first entry of ID_ARRAY_10 and the only entry of
     * ID_ARRAY_110.
     */
    public static final int[] ID_ARRAY_9 = new int[]{
        16842960, 16843161
    };

    public static final int[] ID_ARRAY_10 = new int[]{
        16843161, 16843849, 16843850, 16843851
    };

    public static final int[] ID_ARRAY_11 = new int[]{
        16842964, 16843919, 16844096, 2130968903, 2130968923, 2130969141, 2130969142, 2130969381
    };

    public static final int[] ID_ARRAY_12 = new int[]{
        2130969375, 2130969376, 2130969378, 2130969379
    };

    public static final int[] ID_ARRAY_13 = new int[]{
        2130969138, 2130969139
    };

    public static final int[] ID_ARRAY_14 = new int[]{
        16843033, 2130969366, 2130969478, 2130969479
    };

    public static final int[] ID_ARRAY_15 = new int[]{
        16843074, 2130969474, 2130969475, 2130969476
    };

    public static final int[] ID_ARRAY_16 = new int[]{
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    public static final int[] ID_ARRAY_17 = new int[]{
        16842804, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968887, 2130968888,
        2130968889, 2130968890, 2130968892, 2130968893, 2130968894, 2130968895, 2130968949, 2130968973,
        2130968982, 2130969065, 2130969144, 2130969430, 2130969458
    };

    /**
     * With 125 entries, positions 0 to 124, this is the longest array in the class. Its first two
     * values come from the lower band and the remaining 123 from the higher band.
     */
    public static final int[] ID_ARRAY_18 = new int[]{
        16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
        2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
        2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
        2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
        2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968632, 2130968692, 2130968713,
        2130968714, 2130968715, 2130968716, 2130968717, 2130968722, 2130968723, 2130968735, 2130968744,
        2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968800,
        2130968801, 2130968807, 2130968831, 2130968872, 2130968873, 2130968874, 2130968880, 2130968882,
        2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130969007, 2130969020, 2130969147,
        2130969148, 2130969149, 2130969150, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
        2130969158, 2130969159, 2130969160, 2130969161, 2130969252, 2130969253, 2130969254, 2130969275,
        2130969277, 2130969292, 2130969294, 2130969295, 2130969296, 2130969328, 2130969329, 2130969330,
        2130969331, 2130969363, 2130969364, 2130969397, 2130969441, 2130969443, 2130969444, 2130969445,
        2130969447, 2130969448, 2130969449, 2130969450, 2130969453, 2130969454, 2130969492, 2130969493,
        2130969494, 2130969495, 2130969524, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537,
        2130969538, 2130969539, 2130969540, 2130969541, 2130969542
    };

    public static final int[] ID_ARRAY_19 = new int[]{
        2130968640, 2130968651, 2130968653, 2130969009, 2130969195, 2130969234, 2130969522
    };

    public static final int[] ID_ARRAY_20 = new int[]{
        16843065, 2130968999, 2130969023, 2130969205, 2130969341, 2130969343, 2130969502, 2130969505,
        2130969507
    };

    public static final int[] ID_ARRAY_21 = new int[]{
        2130968649, 2130968903, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130969002,
        2130969246, 2130969248, 2130969249
    };

    public static final int[] ID_ARRAY_22 = new int[]{
        2130968649, 2130968903, 2130969033, 2130969036, 2130969038, 2130969039, 2130969042, 2130969054,
        2130969055, 2130969056, 2130969064, 2130969203
    };

    public static final int[] ID_ARRAY_23 = new int[]{
        16843840, 2130968649, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968688,
        2130968689, 2130968690, 2130968988, 2130969335, 2130969338
    };

    public static final int[] ID_ARRAY_24 = new int[]{
        2130968620
    };

    public static final int[] ID_ARRAY_25 = new int[]{
        16843071, 16843072, 2130968726, 2130968727, 2130968728, 2130968730, 2130968731, 2130968732,
        2130968822, 2130968823, 2130968825, 2130968826, 2130968828
    };

    /**
     * 42 entries: the first seven lie in the lower band and the other 35 in the higher band, which
     * ascending order places after them.
     */
    public static final int[] ID_ARRAY_26 = new int[]{
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968738, 2130968739,
        2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751,
        2130968752, 2130968753, 2130968754, 2130968755, 2130968760, 2130968761, 2130968762, 2130968764,
        2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968914,
        2130969000, 2130969012, 2130969016, 2130969305, 2130969335, 2130969338, 2130969348, 2130969455,
        2130969459
    };

    public static final int[] ID_ARRAY_27 = new int[]{
        2130968737, 2130968756, 2130968757, 2130968758, 2130969333, 2130969354, 2130969355
    };

    public static final int[] ID_ARRAY_28 = new int[]{
        2130969024, 2130969026, 2130969027
    };

    public static final int[] ID_ARRAY_29 = new int[]{
        2130968768, 2130968771
    };

    public static final int[] ID_ARRAY_30 = new int[]{
        2130968769, 2130969187, 2130969334
    };

    public static final int[] ID_ARRAY_31 = new int[]{
        2130968783, 2130968784, 2130968829, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929,
        2130968930, 2130968931, 2130969199, 2130969323, 2130969325, 2130969382, 2130969480, 2130969481,
        2130969491
    };

    public static final int[] ID_ARRAY_32 = new int[]{
        2130969074, 2130969075
    };

    public static final int[] ID_ARRAY_33 = new int[]{
        16843173, 16843551, 16844359, 2130968621, 2130969061
    };

    public static final int[] ID_ARRAY_34 = new int[]{
        16843015, 2130968718, 2130968724, 2130968725
    };

    /**
     * 109 entries. Because the order is ascending, Arrays.binarySearch gives defined results here.
     * Searching for 2130968966, which falls between 2130968965 at position 46 and 2130968967 at
     * position 47, returns -(47 + 1) = -48.
     */
    public static final int[] ID_ARRAY_35 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968677,
        2130968678, 2130968679, 2130968734, 2130968812, 2130968886, 2130968953, 2130968954, 2130968955,
        2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963,
        2130968964, 2130968965, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130969076,
        2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084,
        2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092,
        2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
        2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
        2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
        2130969117, 2130969119, 2130969120, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
        2130969129, 2130969218, 2130969219, 2130969260, 2130969267, 2130969511, 2130969513, 2130969525
    };

    /**
     * 90 entries. It shares the unbroken run of higher-band values from 2130969076 up to
     * 2130969117 with ID_ARRAY_35 and ID_ARRAY_38.
     */
    public static final int[] ID_ARRAY_36 = new int[]{
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843840, 2130968677, 2130968678, 2130968679, 2130968734,
        2130968809, 2130968812, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
        2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968967,
        2130968968, 2130968969, 2130968970, 2130968971, 2130969067, 2130969076, 2130969077, 2130969078,
        2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086,
        2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
        2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
        2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
        2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969119,
        2130969120, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969136
    };

    public static final int[] ID_ARRAY_37 = new int[]{
        2130968814, 2130969273
    };

    /**
     * Matches ID_ARRAY_35 except that it adds 16843189, 16843190 and 2130968871 and lacks the
     * final 2130969525, for 111 entries. The insertions shift positions between the two arrays.
     * For example, 16843551 sits at position 13 in ID_ARRAY_35 but at position 15 here, so one
     * position names different values in each.
     */
    public static final int[] ID_ARRAY_38 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968624, 2130968677, 2130968678, 2130968679, 2130968734, 2130968812, 2130968871, 2130968886,
        2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960,
        2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968967, 2130968968, 2130968969,
        2130968970, 2130968971, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081,
        2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
        2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
        2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
        2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
        2130969114, 2130969115, 2130969116, 2130969117, 2130969119, 2130969120, 2130969124, 2130969125,
        2130969126, 2130969127, 2130969128, 2130969129, 2130969218, 2130969219, 2130969260, 2130969267,
        2130969511, 2130969513
    };

    public static final int[] ID_ARRAY_39 = new int[]{
        2130969060, 2130969380
    };

    public static final int[] ID_ARRAY_40 = new int[]{
        16842931, 2130969071, 2130969072, 2130969073, 2130969118, 2130969130, 2130969131
    };

    public static final int[] ID_ARRAY_41 = new int[]{
        2130968631, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968860,
        2130968861
    };

    public static final int[] ID_ARRAY_42 = new int[]{
        2130968629, 2130968630, 2130968676, 2130968786, 2130968891, 2130968987, 2130969362, 2130969462
    };

    public static final int[] ID_ARRAY_43 = new int[]{
        2130968782, 2130968903, 2130968932, 2130969000, 2130969348, 2130969352
    };

    public static final int[] ID_ARRAY_44 = new int[]{
        2130968680, 2130968681
    };

    public static final int[] ID_ARRAY_45 = new int[]{
        16842766, 2130968649, 2130968650, 2130968691, 2130968903, 2130968914, 2130968939, 2130968940,
        2130969000, 2130969010, 2130969197, 2130969283, 2130969305, 2130969335, 2130969338, 2130969348,
        2130969519
    };

    /**
     * Its single value is also the first entry of ID_ARRAY_44.
     */
    public static final int[] ID_ARRAY_46 = new int[]{
        2130968680
    };

    public static final int[] ID_ARRAY_47 = new int[]{
        2130969050, 2130969145
    };

    public static final int[] ID_ARRAY_48 = new int[]{
        2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980
    };

    public static final int[] ID_ARRAY_49 = new int[]{
        16844082, 16844083, 16844095, 16844143, 16844144, 2130968972, 2130968981, 2130968982, 2130968983,
        2130969518
    };

    public static final int[] ID_ARRAY_50 = new int[]{
        16843017, 16843264, 2130968984
    };

    public static final int[] ID_ARRAY_51 = new int[]{
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };

    public static final int[] ID_ARRAY_52 = new int[]{
        16843173, 16844052
    };

    public static final int[] ID_ARRAY_53 = new int[]{
        2130968623, 2130968708, 2130968830, 2130968850, 2130969243, 2130969306, 2130969312, 2130969322,
        2130969527
    };

    /**
     * Its three values equal the last three entries of ID_ARRAY_21, positions 8 to 10 of that
     * array.
     */
    public static final int[] ID_ARRAY_54 = new int[]{
        2130969246, 2130969248, 2130969249
    };

    /**
     * 18 entries. Positions 1 through 11 hold exactly the contents of ID_ARRAY_122, so
     * Arrays.copyOfRange(ID_ARRAY_55, 1, 12) equals that array element by element.
     */
    public static final int[] ID_ARRAY_55 = new int[]{
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968852, 2130968985, 2130969218, 2130969220, 2130969511, 2130969513
    };

    /**
     * This array and ID_ARRAY_58 both have 20 entries and agree on the first 16. The tail here
     * runs from 2130969529 to 2130969532, while ID_ARRAY_58's runs from 2130969528 to 2130969531.
     * Position 16 therefore differs by one, and each array holds one value the other lacks.
     */
    public static final int[] ID_ARRAY_56 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968852, 2130968985, 2130969218, 2130969220, 2130969511, 2130969513, 2130969529,
        2130969530, 2130969531, 2130969532
    };

    public static final int[] ID_ARRAY_57 = new int[]{
        2130968852, 2130968886, 2130968985, 2130969058, 2130969220, 2130969260, 2130969262, 2130969263,
        2130969264, 2130969265, 2130969356, 2130969511
    };

    public static final int[] ID_ARRAY_58 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968852, 2130968985, 2130969218, 2130969220, 2130969511, 2130969513, 2130969528,
        2130969529, 2130969530, 2130969531
    };

    public static final int[] ID_ARRAY_59 = new int[]{
        2130968985, 2130969220, 2130969221, 2130969222, 2130969236, 2130969238, 2130969239, 2130969515,
        2130969516, 2130969517
    };

    /**
     * 67 entries. Its run upward from 2130969076 skips 2130969107, a value that ID_ARRAY_35,
     * ID_ARRAY_36 and ID_ARRAY_38 all include.
     */
    public static final int[] ID_ARRAY_60 = new int[]{
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968677, 2130968678, 2130968679, 2130968734, 2130968812, 2130969076, 2130969077, 2130969078,
        2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086,
        2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
        2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
        2130969103, 2130969104, 2130969105, 2130969106, 2130969108, 2130969109, 2130969110, 2130969111,
        2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969119, 2130969120,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969196, 2130969201,
        2130969204, 2130969208
    };

    public static final int[] ID_ARRAY_61 = new int[]{
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968876, 2130968881, 2130969202, 2130969347
    };

    public static final int[] ID_ARRAY_62 = new int[]{
        16842931, 16842996, 16842997, 16843137
    };

    public static final int[] ID_ARRAY_63 = new int[]{
        2130969021, 2130969025
    };

    public static final int[] ID_ARRAY_64 = new int[]{
        16843436, 16843437
    };

    public static final int[] ID_ARRAY_65 = new int[]{
        2130968642, 2130968643, 2130968644, 2130968645
    };

    /**
     * Five consecutive values, so position p holds 2130969164 + p; the last, at position 4, is
     * 2130969168.
     */
    public static final int[] ID_ARRAY_66 = new int[]{
        2130969164, 2130969165, 2130969166, 2130969167, 2130969168
    };

    /**
     * Its one value also appears at position 2 of ID_ARRAY_101.
     */
    public static final int[] ID_ARRAY_67 = new int[]{
        16843296
    };

    public static final int[] ID_ARRAY_68 = new int[]{
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968649, 2130968650, 2130968838,
        2130968903, 2130969011, 2130969013, 2130969014, 2130969015, 2130969017, 2130969018, 2130969305,
        2130969335, 2130969338, 2130969383, 2130969384
    };

    public static final int[] ID_ARRAY_69 = new int[]{
        2130968736, 2130969333, 2130969355
    };

    public static final int[] ID_ARRAY_70 = new int[]{
        16843277, 2130968862, 2130968863, 2130968864, 2130968865, 2130969232, 2130969293, 2130969543,
        2130969544, 2130969545
    };

    public static final int[] ID_ARRAY_71 = new int[]{
        16843191, 16843192, 16843193, 16843194, 2130969034, 2130969043, 2130969044, 2130969051,
        2130969052, 2130969056
    };

    public static final int[] ID_ARRAY_72 = new int[]{
        16843237, 2130968729, 2130968738, 2130968740, 2130968741, 2130968742, 2130969305, 2130969335,
        2130969338, 2130969377, 2130969383, 2130969384
    };

    /**
     * Same two values, in the same order, as ID_ARRAY_74 below, but stored as a separate array
     * object. Its second value is also the only entry of ID_ARRAY_113.
     */
    public static final int[] ID_ARRAY_73 = new int[]{
        2130968724, 2130969520
    };

    public static final int[] ID_ARRAY_74 = new int[]{
        2130968724, 2130969520
    };

    /**
     * This pair, 2130969335 followed directly by 2130969338, also appears as adjacent entries in
     * ID_ARRAY_23, ID_ARRAY_26, ID_ARRAY_45, ID_ARRAY_68, ID_ARRAY_72, ID_ARRAY_89, ID_ARRAY_103
     * and ID_ARRAY_118.
     */
    public static final int[] ID_ARRAY_75 = new int[]{
        2130969335, 2130969338
    };

    /**
     * Differs from ID_ARRAY_77 only in its first entry: 16843958 here against 16842804 there. The
     * second and third entries are the same in both.
     */
    public static final int[] ID_ARRAY_76 = new int[]{
        16843958, 16844159, 2130969144
    };

    public static final int[] ID_ARRAY_77 = new int[]{
        16842804, 16844159, 2130969144
    };

    public static final int[] ID_ARRAY_78 = new int[]{
        2130968770, 2130969059
    };

    public static final int[] ID_ARRAY_79 = new int[]{
        2130969227
    };

    /**
     * Five of its six values also occur in ID_ARRAY_81. 16843232 does not, since ID_ARRAY_81 goes
     * from 16843231 straight to 16843233.
     */
    public static final int[] ID_ARRAY_80 = new int[]{
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * 23 entries: 13 in the lower band at positions 0 to 12, then 10 in the higher band at
     * positions 13 to 22.
     */
    public static final int[] ID_ARRAY_81 = new int[]{
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968622, 2130968815,
        2130969017, 2130969018, 2130969235, 2130969342, 2130969497
    };

    public static final int[] ID_ARRAY_82 = new int[]{
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969281, 2130969385
    };

    /**
     * Six consecutive values, so position p holds 2130969209 + p; position 5, the last, holds
     * 2130969214.
     */
    public static final int[] ID_ARRAY_83 = new int[]{
        2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214
    };

    public static final int[] ID_ARRAY_84 = new int[]{
        2130968624, 2130968886, 2130969217, 2130969219, 2130969260, 2130969511
    };

    public static final int[] ID_ARRAY_85 = new int[]{
        2130969237, 2130969240
    };

    public static final int[] ID_ARRAY_86 = new int[]{
        2130968627, 2130968851, 2130969067, 2130969215, 2130969218, 2130969349
    };

    public static final int[] ID_ARRAY_87 = new int[]{
        2130968866, 2130969068
    };

    public static final int[] ID_ARRAY_88 = new int[]{
        2130969427, 2130969428, 2130969429
    };

    public static final int[] ID_ARRAY_89 = new int[]{
        16842964, 16842973, 16843039, 2130968903, 2130968993, 2130969033, 2130969035, 2130969037,
        2130969038, 2130969039, 2130969040, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047,
        2130969048, 2130969049, 2130969053, 2130969056, 2130969203, 2130969335, 2130969338
    };

    public static final int[] ID_ARRAY_90 = new int[]{
        2130968767, 2130969426
    };

    public static final int[] ID_ARRAY_91 = new int[]{
        2130968883, 2130968884, 2130968885, 2130969143, 2130969192, 2130969200, 2130969223, 2130969230,
        2130969241, 2130969498, 2130969499, 2130969500
    };

    public static final int[] ID_ARRAY_92 = new int[]{
        16843126, 16843465, 2130969242
    };

    public static final int[] ID_ARRAY_93 = new int[]{
        2130969374
    };

    public static final int[] ID_ARRAY_94 = new int[]{
        16842972, 16843551, 2130969107, 2130969218, 2130969525
    };

    /**
     * Its one value, 2130969187, is also the middle entry of ID_ARRAY_30.
     */
    public static final int[] ID_ARRAY_95 = new int[]{
        2130969187
    };

    public static final int[] ID_ARRAY_96 = new int[]{
        2130969206, 2130969521
    };

    public static final int[] ID_ARRAY_97 = new int[]{
        2130969245, 2130969251
    };

    public static final int[] ID_ARRAY_98 = new int[]{
        16842948, 16842987, 16842993, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948,
        2130969069, 2130969304, 2130969361, 2130969367
    };

    public static final int[] ID_ARRAY_99 = new int[]{
        2130969029
    };

    public static final int[] ID_ARRAY_100 = new int[]{
        2130968687
    };

    public static final int[] ID_ARRAY_101 = new int[]{
        16842970, 16843039, 16843296, 16843364, 2130968772, 2130968808, 2130968867, 2130968990,
        2130969019, 2130969066, 2130969289, 2130969290, 2130969326, 2130969327, 2130969386, 2130969394,
        2130969526
    };

    /**
     * Ten values spanning 2130968833 to 2130968843, skipping only 2130968838. That skipped value
     * appears in ID_ARRAY_68 instead.
     */
    public static final int[] ID_ARRAY_102 = new int[]{
        2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968839, 2130968840, 2130968841,
        2130968842, 2130968843
    };

    /**
     * Holds 2130968822 through 2130968828 with no gaps, whereas ID_ARRAY_25 leaves out 2130968824
     * and 2130968827 from the same run.
     */
    public static final int[] ID_ARRAY_103 = new int[]{
        2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969335,
        2130969338, 2130969383, 2130969384
    };

    public static final int[] ID_ARRAY_104 = new int[]{
        16842766, 16842788, 16843078, 16843486, 16843487, 2130968991, 2130968992, 2130969062, 2130969063,
        2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969471, 2130969472, 2130969473,
        2130969477, 2130969502, 2130969503, 2130969504, 2130969506
    };

    public static final int[] ID_ARRAY_105 = new int[]{
        2130969358, 2130969359, 2130969360
    };

    public static final int[] ID_ARRAY_106 = new int[]{
        16843039, 2130968608, 2130968625, 2130968646, 2130968649, 2130968650, 2130968903, 2130969193
    };

    public static final int[] ID_ARRAY_107 = new int[]{
        16842930, 16843126, 16843131, 16843362, 2130969276
    };

    public static final int[] ID_ARRAY_108 = new int[]{
        16842960, 2130968813
    };

    /**
     * Equal in content to ID_ARRAY_8 but a distinct object. An edit to either list in this source
     * is not mirrored in the other, so the two must be changed together if they are to stay equal.
     */
    public static final int[] ID_ARRAY_109 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] ID_ARRAY_110 = new int[]{
        16843161
    };

    public static final int[] ID_ARRAY_111 = new int[]{
        2130968868
    };

    public static final int[] ID_ARRAY_112 = new int[]{
        16843044, 16843045, 16843074, 2130969350, 2130969365, 2130969395, 2130969396, 2130969398,
        2130969468, 2130969469, 2130969470, 2130969501, 2130969508, 2130969509
    };

    public static final int[] ID_ARRAY_113 = new int[]{
        2130969520
    };

    public static final int[] ID_ARRAY_114 = new int[]{
        16842754, 16842994, 16843087
    };

    /**
     * Covers consecutive values from 2130969399 to 2130969425 except 2130969422, which is absent.
     * That gives 26 entries rather than 27, so from position 23 onward position p holds 2130969400
     * + p.
     */
    public static final int[] ID_ARRAY_115 = new int[]{
        2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406,
        2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
        2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969423,
        2130969424, 2130969425
    };

    public static final int[] ID_ARRAY_116 = new int[]{
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130968973, 2130968982, 2130969430, 2130969458
    };

    public static final int[] ID_ARRAY_117 = new int[]{
        2130969456
    };

    /**
     * 63 entries, positions 0 to 62; the last, at position 62, is 2130969393.
     */
    public static final int[] ID_ARRAY_118 = new int[]{
        16842766, 16842906, 16843088, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701,
        2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968844, 2130968845,
        2130968846, 2130968847, 2130968848, 2130968849, 2130968906, 2130968907, 2130968908, 2130968909,
        2130968910, 2130968911, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920,
        2130968921, 2130968924, 2130968995, 2130968996, 2130968997, 2130968998, 2130969003, 2130969004,
        2130969005, 2130969006, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969270,
        2130969271, 2130969272, 2130969278, 2130969279, 2130969280, 2130969335, 2130969338, 2130969369,
        2130969370, 2130969371, 2130969372, 2130969373, 2130969391, 2130969392, 2130969393
    };

    public static final int[] ID_ARRAY_119 = new int[]{
        16842804, 2130968912, 2130968913
    };

    public static final int[] ID_ARRAY_120 = new int[]{
        16842927, 16843072, 2130968719, 2130968780, 2130968781, 2130968816, 2130968817, 2130968818,
        2130968819, 2130968820, 2130968821, 2130969162, 2130969163, 2130969194, 2130969203, 2130969225,
        2130969226, 2130969276, 2130969387, 2130969388, 2130969389, 2130969480, 2130969482, 2130969483,
        2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489
    };

    public static final int[] ID_ARRAY_121 = new int[]{
        16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968649
    };

    public static final int[] ID_ARRAY_122 = new int[]{
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840
    };

    public static final int[] ID_ARRAY_123 = new int[]{
        16842960, 2130968638, 2130968810, 2130968811, 2130968899, 2130969068, 2130969216, 2130969260,
        2130969368, 2130969510, 2130969512
    };

    public static final int[] ID_ARRAY_124 = new int[]{
        2130968813, 2130969298, 2130969299, 2130969300, 2130969301
    };

    /**
     * Begins with 16842752, the smallest value stored in any array in the class.
     */
    public static final int[] ID_ARRAY_125 = new int[]{
        16842752, 16842970, 2130969247, 2130969250, 2130969460
    };

    public static final int[] ID_ARRAY_126 = new int[]{
        16842964, 2130968649, 2130968650
    };

    public static final int[] ID_ARRAY_127 = new int[]{
        16842948
    };

    /**
     * Last array; like every other one, its entries ascend, 16842960 then 16842994 then 16842995.
     * Arrays.binarySearch returns undefined results on unsorted input, so a new value must be
     * placed in order for such a search to keep working.
     */
    public static final int[] ID_ARRAY_128 = new int[]{
        16842960, 16842994, 16842995
    };

}
