/*
 * Implements polynomial arithmetic over a Galois field, a Reed-Solomon error corrector built on
 * it, a reader that pulls codeword bytes out of a square module grid by diagonal placement, and
 * several holders of int constants. AppResources3 keeps a polynomial as coefficients from highest
 * to lowest degree, with leading zeros stripped unless the polynomial is zero. Dimens.decode
 * evaluates the received word to get syndromes, runs the extended Euclidean algorithm through
 * AppResources3 operations, locates errors, sizes them with Forney's formula and patches the array
 * in place. QrMatrixReader's constructor validates the grid, looks up a Version and strips region
 * borders; extractBytes then walks that grid, and markedModules records each module read so no
 * module is read twice. Layouts, Ids and Style pair static constants with small data holders, and
 * Style groups two Ids, a Layouts and a flag.
 */
package app.res;

import com.veldarel.imagecache.R;

/**
 * Instances act as immutable values: no method changes coefficients after construction, and every
 * operation returns either an existing instance (this, other, field.zero) or a new one, so callers
 * must not assume a fresh object. Operations that combine two polynomials require both to use an
 * equal field.
 */
public final class AppResources3 {

	/**
	 * Supplies zero, one, multiply, expTable and logTable for every operation; binary operations
	 * compare it with equals and throw IllegalArgumentException on a mismatch.
	 */
	private GaloisField field;
	/**
	 * Index 0 holds the highest-degree coefficient and the last index holds the constant term, so
	 * the degree is length - 1. Package-private because Dimens.decode reads lengths and
	 * coefficients directly; after construction index 0 is nonzero unless the whole array is the
	 * single entry of the zero polynomial.
	 */
	int[] coefficients;

	/**
	 * Leaves both field and coefficients null, so the arithmetic methods and toString need an
	 * instance built by the two-argument constructor.
	 */
	public AppResources3() {
	}

	/**
	 * A null or empty array is rejected with IllegalArgumentException, because an empty array
	 * would leave no degree and no constant term for the other methods to read.
	 */
	public AppResources3(GaloisField field, int[] coefficients) {
		if (coefficients == null || coefficients.length == 0) {
			throw new IllegalArgumentException();
		}
		this.field = field;
		// Example of the stripping below: [0, 0, 5, 3] finds firstNonZero = 2 and keeps a new
		// two-entry array [5, 3]; [0, 0, 0] runs firstNonZero up to 3, equal to the length, and
		// falls back to the zero polynomial; a lone [0] skips the block because its length is 1,
		// which is how zero itself is stored.
		int coefficientsLength = coefficients.length;
		
		// Strip leading 0s
		if (coefficientsLength > 1 && coefficients[0] == 0) {
			// The scan starts at 1 because index 0 is already known to be zero from the condition
			// above.
			int firstNonZero = 1;
			while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
				firstNonZero++;
			}
			// Every entry is zero, so the result is the zero polynomial; sharing field.zero's
			// array keeps one representation for zero instead of an all-zero array of any length.
			if (firstNonZero == coefficientsLength) {
				// Shares the array of field.zero rather than copying it, which relies on no method
				// writing into coefficients after construction.
				this.coefficients = field.zero.coefficients;
				return;
			}
			// Only here is a copy made; the new length drops exactly the firstNonZero leading
			// zeros.
			this.coefficients = new int[coefficientsLength - firstNonZero];
			System.arraycopy(coefficients,
							 firstNonZero,
							 this.coefficients,
							 0,
							 this.coefficients.length);
		} else {
			// Keeps the caller's array itself, not a copy, so the caller must not modify it
			// afterwards; decode relies on this only for reading, since it writes corrections into
			// received after poly has been evaluated.
			this.coefficients = coefficients;
		}
	}

	/**
	 * @return evaluation of this polynomial at a given point
	 */
	final int evaluateAt(int a) {
		// Evaluates by Horner's rule, with shortcuts for the points 0 and 1 that skip every field
		// multiplication.
		if (a == 0) {
			// Just return the x^0 coefficient
			return coefficients[coefficients.length - 1];
		}
		// For [c0, c1, c2] the general path computes c0, then a·c0 + c1, then a·(a·c0 + c1) + c2,
		// which is c0·a² + c1·a + c2 with one field multiply per coefficient after the first.
		int size = coefficients.length;
		// At the point 1 every power of x equals 1, so the value is just the field sum of all
		// coefficients, accumulated with addOrSubtract.
		if (a == 1) {
			// Just the sum of the coefficients
			int result = 0;
			for (int i = 0; i < size; i++) {
				result = GaloisField.addOrSubtract(result, coefficients[i]);
			}
			return result;
		}
		// Starts from the highest-degree coefficient because the array is ordered highest first;
		// an empty array cannot reach here since the constructor rejects it.
		int result = coefficients[0];
		for (int i = 1; i < size; i++) {
			// Multiplies the running value by the point before adding the next coefficient, so
			// each earlier coefficient ends up multiplied by the right power of a.
			result = GaloisField.addOrSubtract(field.multiply(a, result), coefficients[i]);
		}
		return result;
	}

	/**
	 * Adds or subtracts two polynomials with the single field operation addOrSubtract, aligning
	 * the constant terms at the ends of both arrays.
	 */
	final AppResources3 addOrSubtract(AppResources3 other) {
		// Polynomials from different fields cannot be combined; field.equals decides, and a
		// mismatch throws before any coefficient is touched.
		if (!field.equals(other.field)) {
			throw new IllegalArgumentException("GF256Polys do not have same GF256 field");
		}
		// A zero leading coefficient means this is the zero polynomial under the stripping rule,
		// so the sum is other itself, returned without a copy.
		if ((coefficients[0] == 0)) {
			return other;
		}
		// Mirrors the check above: other is zero, so this is returned unchanged.
		if ((other.coefficients[0] == 0)) {
			return this;
		}
		// The two references are swapped when needed so largerCoefficients is never shorter; the
		// arrays themselves are only read, never written.
		int[] smallerCoefficients = coefficients;
		int[] largerCoefficients = other.coefficients;
		if (smallerCoefficients.length > largerCoefficients.length) {
			int[] temp = smallerCoefficients;
			smallerCoefficients = largerCoefficients;
			largerCoefficients = temp;
		}
		// Example: lengths 5 and 3 give lengthDiff 2; sumDiff[0] and sumDiff[1] come straight from
		// the larger array, and sumDiff[2..4] combine smaller[0..2] with larger[2..4], so the
		// constant terms line up at index 4.
		int[] sumDiff = new int[largerCoefficients.length];
		int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
		// Copy high-order terms only found in higher-degree polynomial's
		// highest coefficients
		System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
		// The index i - lengthDiff maps each position of the longer array onto the matching degree
		// in the shorter one.
		for (int i = lengthDiff; i < largerCoefficients.length; i++) {
			sumDiff[i] = GaloisField.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
		}
		// Passing the result through the constructor strips leading zeros that appear when both
		// leading terms cancel, so the degree can drop below that of either operand.
		return new AppResources3(field, sumDiff);
	}

	/**
	 * Multiplies two polynomials by plain convolution: every coefficient pair is multiplied in the
	 * field and accumulated into the slot of their combined degree.
	 */
	final AppResources3 multiply(AppResources3 other) {
		if (!field.equals(other.field)) {
			throw new IllegalArgumentException("GF256Polys do not have same GF256 field");
		}
		// A zero operand makes the product zero; returning field.zero also keeps the loop below
		// from building an all-zero array.
		if (coefficients[0] == 0 || other.coefficients[0] == 0) {
			return field.zero;
		}
		int[] aCoefficients = coefficients;
		int aLength = aCoefficients.length;
		int[] bCoefficients = other.coefficients;
		int bLength = bCoefficients.length;
		// Example: lengths 3 and 2 (degrees 2 and 1) give a product of length 4, degree 3; the
		// last index, 3, collects the product of both constant terms.
		int[] product = new int[aLength + bLength - 1];
		for (int i = 0; i < aLength; i++) {
			int aCoeff = aCoefficients[i];
			for (int j = 0; j < bLength; j++) {
				// Positions count from the highest degree in both arrays, so index i + j in the
				// product holds the sum of all terms whose position indices add to i + j.
				product[i + j] = GaloisField.addOrSubtract(product[i + j],
											   field.multiply(aCoeff, bCoefficients[j]));
			}
		}
		// The constructor strips leading zeros, though with both leading coefficients nonzero
		// their field product keeps the top entry nonzero for a true field.
		return new AppResources3(field, product);
	}

	/**
	 * Multiplies every coefficient by one field element; the results keep the degree unless the
	 * scalar is zero.
	 */
	final AppResources3 multiplyScalar(int scalar) {
		// Scalar 0 returns the shared zero polynomial and scalar 1 returns this itself, so neither
		// case allocates.
		if (scalar == 0) {
			return field.zero;
		}
		if (scalar == 1) {
			return this;
		}
		int size = coefficients.length;
		int[] product = new int[size];
		for (int i = 0; i < size; i++) {
			// field.multiply is called with the coefficient first and the scalar second, once per
			// coefficient.
			product[i] = field.multiply(coefficients[i], scalar);
		}
		return new AppResources3(field, product);
	}

	/**
	 * Multiplies by coefficient·x^degree: every coefficient is scaled and degree zeros are
	 * appended at the low end, raising each term's degree.
	 */
	final AppResources3 multiplyByMonomial(int degree, int coefficient) {
		// A negative degree would make the array shorter than the coefficients and is rejected;
		// degree 0 is allowed and acts as a plain scalar multiply that always allocates.
		if (degree < 0) {
			throw new IllegalArgumentException();
		}
		if (coefficient == 0) {
			return field.zero;
		}
		int size = coefficients.length;
		// Example: [a, b] with degree 2 and coefficient c yields [a·c, b·c, 0, 0]; the trailing
		// entries stay at Java's default 0, which are the new low-degree terms.
		int[] product = new int[size + degree];
		for (int i = 0; i < size; i++) {
			product[i] = field.multiply(coefficients[i], coefficient);
		}
		return new AppResources3(field, product);
	}

	@Override
	public final String toString() {
		// The initial capacity is only a size hint, (length - 1)·8 characters; for a constant
		// polynomial it is 0 and the buffer simply grows.
		StringBuffer result = new StringBuffer((coefficients.length - 1) * 8);
		// Walks from the highest degree down, mapping each degree to array index length - 1 -
		// degree, so degree 0 reads the last entry.
		for (int degree = coefficients.length - 1; degree >= 0; degree--) {
			int coefficient = coefficients[coefficients.length - 1 - degree];
			// Zero coefficients produce no text at all, so the zero polynomial prints as an empty
			// string.
			if (coefficient != 0) {
				// A negative coefficient is printed with " - " and negated; otherwise " + "
				// separates terms only when something is already in the buffer, so the first term
				// has no leading sign.
				if (coefficient < 0) {
					result.append(" - ");
					coefficient = -coefficient;
				} else if (result.length() > 0) {
					result.append(" + ");
				}
				// A coefficient is written out except when it is 1 on a non-constant term; it
				// appears as a power of the field generator taken from logTable, so the printed
				// form depends on the field's tables.
				if (degree == 0 || coefficient != 1) {
					GaloisField currentField = field;
					if (coefficient == 0) {
						throw new IllegalArgumentException();
					}
					int alphaPower = currentField.logTable[coefficient];
					// logTable results 0 and 1 print as "1" and "a"; any other value n prints as
					// "a^n", for example 3 gives "a^3".
					if (alphaPower == 0) {
						result.append('1');
					} else if (alphaPower == 1) {
						result.append('a');
					} else {
						result.append("a^");
						result.append(alphaPower);
					}
				}
				// The variable part follows the coefficient: nothing for degree 0, "x" for degree
				// 1 and "x^n" above, so a degree-2 term with log 3 reads "a^3x^2".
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

	/**
	 * Holds a long list of int constants and, through an instance bound to a GaloisField, the
	 * error-correcting decode routine.
	 */
	public final static class Dimens {

		/**
		 * Takes its value from R.dimen.activity_horizontal_margin instead of a literal, so it
		 * changes whenever that field does.
		 */
		public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;

		/**
		 * Likewise taken from R.dimen.activity_vertical_margin.
		 */
		public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;

		/**
		 * Neighbouring names hold neighbouring literal values, for example x1 is 2131034114 and x2
		 * is 2131034115, so inserting or renumbering an entry means shifting the values around it
		 * by hand.
		 */
		public static final int x1 = 2131034114;

		public static final int x2 = 2131034115;

		public static final int x3 = 2131034116;

		public static final int x4 = 2131034117;

		/**
		 * Declared without an initializer: a blank final that the static block must assign exactly
		 * once. Because it is not a constant variable, it cannot be used as a switch case label,
		 * and code reading it gets the value at run time rather than a copy fixed when that code
		 * was built.
		 */
		public static final int x5;

		/**
		 * Continues the run after the gap at x5, whose static-block value 2131034118 sits between
		 * x4 and this entry.
		 */
		public static final int x6 = 2131034119;

		public static final int x7 = 2131034120;

		public static final int x8 = 2131034121;

		public static final int x9 = 2131034122;

		public static final int x10 = 2131034123;

		public static final int x11 = 2131034124;

		public static final int x12 = 2131034125;

		public static final int x13 = 2131034126;

		public static final int x14 = 2131034127;

		public static final int x15 = 2131034128;

		public static final int x16 = 2131034129;

		public static final int x17 = 2131034130;

		public static final int x18 = 2131034131;

		public static final int x19 = 2131034132;

		public static final int x20 = 2131034133;

		public static final int x21 = 2131034134;

		public static final int x22 = 2131034135;

		public static final int x23 = 2131034136;

		public static final int x24 = 2131034137;

		public static final int x25 = 2131034138;

		public static final int x26 = 2131034139;

		public static final int x27 = 2131034140;

		public static final int x28 = 2131034141;

		public static final int x29 = 2131034142;

		public static final int x30 = 2131034143;

		public static final int x31 = 2131034144;

		public static final int x32 = 2131034145;

		public static final int x33 = 2131034146;

		public static final int x34 = 2131034147;

		public static final int x35 = 2131034148;

		public static final int x36 = 2131034149;

		public static final int x37 = 2131034150;

		public static final int x38 = 2131034151;

		public static final int x39 = 2131034152;

		public static final int x40 = 2131034153;

		public static final int x41 = 2131034154;

		public static final int x42 = 2131034155;

		public static final int x43 = 2131034156;

		public static final int x44 = 2131034157;

		public static final int x45 = 2131034158;

		public static final int x46 = 2131034159;

		public static final int x47 = 2131034160;

		public static final int x48 = 2131034161;

		public static final int x49 = 2131034162;

		public static final int x50 = 2131034163;

		public static final int x51 = 2131034164;

		public static final int x52 = 2131034165;

		public static final int x53 = 2131034166;

		public static final int x54 = 2131034167;

		public static final int x55 = 2131034168;

		public static final int x56 = 2131034169;

		public static final int x57 = 2131034170;

		public static final int x58 = 2131034171;

		public static final int x59 = 2131034172;

		public static final int x60 = 2131034173;

		public static final int x61 = 2131034174;

		public static final int x62 = 2131034175;

		public static final int x63 = 2131034176;

		public static final int x64 = 2131034177;

		public static final int x65 = 2131034178;

		public static final int x66 = 2131034179;

		public static final int x67 = 2131034180;

		public static final int x68 = 2131034181;

		public static final int x69 = 2131034182;

		public static final int x70 = 2131034183;

		public static final int x71 = 2131034184;

		public static final int x72 = 2131034185;

		public static final int x73 = 2131034186;

		public static final int x74 = 2131034187;

		public static final int x75 = 2131034188;

		public static final int x76 = 2131034189;

		public static final int x77 = 2131034190;

		public static final int x78 = 2131034191;

		public static final int x79 = 2131034192;

		/**
		 * Another blank final, set to 2131034193 in the static block, which fills the gap between
		 * x79 and x81.
		 */
		public static final int x80;

		public static final int x81 = 2131034194;

		public static final int x82 = 2131034195;

		public static final int x83 = 2131034196;

		public static final int x84 = 2131034197;

		public static final int x85 = 2131034198;

		public static final int x86 = 2131034199;

		public static final int x87 = 2131034200;

		public static final int x88 = 2131034201;

		public static final int x89 = 2131034202;

		public static final int x90 = 2131034203;

		public static final int x91 = 2131034204;

		public static final int x92 = 2131034205;

		public static final int x93 = 2131034206;

		public static final int x94 = 2131034207;

		public static final int x95 = 2131034208;

		public static final int x96 = 2131034209;

		public static final int x97 = 2131034210;

		public static final int x98 = 2131034211;

		public static final int x99 = 2131034212;

		/**
		 * Blank final assigned 2131034213 in the static block, between the values of x99 and x101.
		 */
		public static final int x100;

		public static final int x101 = 2131034214;

		public static final int x102 = 2131034215;

		public static final int x103 = 2131034216;

		public static final int x104 = 2131034217;

		public static final int x105 = 2131034218;

		public static final int x106 = 2131034219;

		public static final int x107 = 2131034220;

		public static final int x108 = 2131034221;

		public static final int x109 = 2131034222;

		public static final int x110 = 2131034223;

		public static final int x111 = 2131034224;

		public static final int x112 = 2131034225;

		public static final int x113 = 2131034226;

		public static final int x114 = 2131034227;

		public static final int x115 = 2131034228;

		public static final int x116 = 2131034229;

		public static final int x117 = 2131034230;

		public static final int x118 = 2131034231;

		public static final int x119 = 2131034232;

		public static final int x120 = 2131034233;

		public static final int x121 = 2131034234;

		public static final int x122 = 2131034235;

		public static final int x123 = 2131034236;

		public static final int x124 = 2131034237;

		public static final int x125 = 2131034238;

		public static final int x126 = 2131034239;

		public static final int x127 = 2131034240;

		public static final int x128 = 2131034241;

		public static final int x129 = 2131034242;

		public static final int x130 = 2131034243;

		public static final int x131 = 2131034244;

		public static final int x132 = 2131034245;

		public static final int x133 = 2131034246;

		public static final int x134 = 2131034247;

		public static final int x135 = 2131034248;

		public static final int x136 = 2131034249;

		public static final int x137 = 2131034250;

		public static final int x138 = 2131034251;

		public static final int x139 = 2131034252;

		public static final int x140 = 2131034253;

		public static final int x141 = 2131034254;

		public static final int x142 = 2131034255;

		public static final int x143 = 2131034256;

		public static final int x144 = 2131034257;

		public static final int x145 = 2131034258;

		public static final int x146 = 2131034259;

		public static final int x147 = 2131034260;

		public static final int x148 = 2131034261;

		public static final int x149 = 2131034262;

		public static final int x150 = 2131034263;

		public static final int x151 = 2131034264;

		public static final int x152 = 2131034265;

		public static final int x153 = 2131034266;

		public static final int x154 = 2131034267;

		public static final int x155 = 2131034268;

		public static final int x156 = 2131034269;

		public static final int x157 = 2131034270;

		public static final int x158 = 2131034271;

		public static final int x159 = 2131034272;

		public static final int x160 = 2131034273;

		public static final int x161 = 2131034274;

		public static final int x162 = 2131034275;

		public static final int x163 = 2131034276;

		public static final int x164 = 2131034277;

		public static final int x165 = 2131034278;

		public static final int x166 = 2131034279;

		public static final int x167 = 2131034280;

		public static final int x168 = 2131034281;

		public static final int x169 = 2131034282;

		public static final int x170 = 2131034283;

		public static final int x171 = 2131034284;

		public static final int x172 = 2131034285;

		public static final int x173 = 2131034286;

		public static final int x174 = 2131034287;

		public static final int x175 = 2131034288;

		public static final int x176 = 2131034289;

		public static final int x177 = 2131034290;

		public static final int x178 = 2131034291;

		public static final int x179 = 2131034292;

		public static final int x180 = 2131034293;

		public static final int x181 = 2131034294;

		public static final int x182 = 2131034295;

		public static final int x183 = 2131034296;

		public static final int x184 = 2131034297;

		public static final int x185 = 2131034298;

		public static final int x186 = 2131034299;

		public static final int x187 = 2131034300;

		public static final int x188 = 2131034301;

		public static final int x189 = 2131034302;

		public static final int x190 = 2131034303;

		public static final int x191 = 2131034304;

		public static final int x192 = 2131034305;

		public static final int x193 = 2131034306;

		public static final int x194 = 2131034307;

		public static final int x195 = 2131034308;

		public static final int x196 = 2131034309;

		public static final int x197 = 2131034310;

		public static final int x198 = 2131034311;

		public static final int x199 = 2131034312;

		public static final int x200 = 2131034313;

		public static final int x201 = 2131034314;

		public static final int x202 = 2131034315;

		public static final int x203 = 2131034316;

		public static final int x204 = 2131034317;

		public static final int x205 = 2131034318;

		public static final int x206 = 2131034319;

		public static final int x207 = 2131034320;

		public static final int x208 = 2131034321;

		public static final int x209 = 2131034322;

		public static final int x210 = 2131034323;

		public static final int x211 = 2131034324;

		public static final int x212 = 2131034325;

		public static final int x213 = 2131034326;

		public static final int x214 = 2131034327;

		public static final int x215 = 2131034328;

		public static final int x216 = 2131034329;

		public static final int x217 = 2131034330;

		public static final int x218 = 2131034331;

		public static final int x219 = 2131034332;

		public static final int x220 = 2131034333;

		public static final int x221 = 2131034334;

		public static final int x222 = 2131034335;

		public static final int x223 = 2131034336;

		public static final int x224 = 2131034337;

		public static final int x225 = 2131034338;

		public static final int x226 = 2131034339;

		public static final int x227 = 2131034340;

		public static final int x228 = 2131034341;

		public static final int x229 = 2131034342;

		public static final int x230 = 2131034343;

		public static final int x231 = 2131034344;

		public static final int x232 = 2131034345;

		public static final int x233 = 2131034346;

		public static final int x234 = 2131034347;

		public static final int x235 = 2131034348;

		public static final int x236 = 2131034349;

		public static final int x237 = 2131034350;

		public static final int x238 = 2131034351;

		public static final int x239 = 2131034352;

		public static final int x240 = 2131034353;

		public static final int x241 = 2131034354;

		public static final int x242 = 2131034355;

		public static final int x243 = 2131034356;

		public static final int x244 = 2131034357;

		public static final int x245 = 2131034358;

		public static final int x246 = 2131034359;

		public static final int x247 = 2131034360;

		public static final int x248 = 2131034361;

		public static final int x249 = 2131034362;

		public static final int x250 = 2131034363;

		public static final int x251 = 2131034364;

		public static final int x252 = 2131034365;

		public static final int x253 = 2131034366;

		public static final int x254 = 2131034367;

		public static final int x255 = 2131034368;

		public static final int x256 = 2131034369;

		public static final int x257 = 2131034370;

		public static final int x258 = 2131034371;

		public static final int x259 = 2131034372;

		public static final int x260 = 2131034373;

		public static final int x261 = 2131034374;

		public static final int x262 = 2131034375;

		public static final int x263 = 2131034376;

		public static final int x264 = 2131034377;

		public static final int x265 = 2131034378;

		public static final int x266 = 2131034379;

		public static final int x267 = 2131034380;

		public static final int x268 = 2131034381;

		public static final int x269 = 2131034382;

		public static final int x270 = 2131034383;

		public static final int x271 = 2131034384;

		public static final int x272 = 2131034385;

		public static final int x273 = 2131034386;

		public static final int x274 = 2131034387;

		public static final int x275 = 2131034388;

		public static final int x276 = 2131034389;

		public static final int x277 = 2131034390;

		public static final int x278 = 2131034391;

		public static final int x279 = 2131034392;

		public static final int x280 = 2131034393;

		public static final int x281 = 2131034394;

		public static final int x282 = 2131034395;

		public static final int x283 = 2131034396;

		public static final int x284 = 2131034397;

		public static final int x285 = 2131034398;

		public static final int x286 = 2131034399;

		public static final int x287 = 2131034400;

		public static final int x288 = 2131034401;

		public static final int x289 = 2131034402;

		public static final int x290 = 2131034403;

		public static final int x291 = 2131034404;

		public static final int x292 = 2131034405;

		public static final int x293 = 2131034406;

		public static final int x294 = 2131034407;

		public static final int x295 = 2131034408;

		public static final int x296 = 2131034409;

		public static final int x297 = 2131034410;

		public static final int x298 = 2131034411;

		public static final int x299 = 2131034412;

		public static final int x300 = 2131034413;

		public static final int x301 = 2131034414;

		public static final int x302 = 2131034415;

		public static final int x303 = 2131034416;

		public static final int x304 = 2131034417;

		public static final int x305 = 2131034418;

		public static final int x306 = 2131034419;

		public static final int x307 = 2131034420;

		public static final int x308 = 2131034421;

		public static final int x309 = 2131034422;

		public static final int x310 = 2131034423;

		public static final int x311 = 2131034424;

		public static final int x312 = 2131034425;

		public static final int x313 = 2131034426;

		public static final int x314 = 2131034427;

		public static final int x315 = 2131034428;

		public static final int x316 = 2131034429;

		public static final int x317 = 2131034430;

		public static final int x318 = 2131034431;

		public static final int x319 = 2131034432;

		public static final int x320 = 2131034433;

		public static final int x321 = 2131034434;

		public static final int x322 = 2131034435;

		public static final int x323 = 2131034436;

		public static final int x324 = 2131034437;

		public static final int x325 = 2131034438;

		public static final int x326 = 2131034439;

		public static final int x327 = 2131034440;

		public static final int x328 = 2131034441;

		public static final int x329 = 2131034442;

		public static final int x330 = 2131034443;

		public static final int x331 = 2131034444;

		public static final int x332 = 2131034445;

		public static final int x333 = 2131034446;

		public static final int x334 = 2131034447;

		public static final int x335 = 2131034448;

		public static final int x336 = 2131034449;

		public static final int x337 = 2131034450;

		public static final int x338 = 2131034451;

		public static final int x339 = 2131034452;

		public static final int x340 = 2131034453;

		public static final int x341 = 2131034454;

		public static final int x342 = 2131034455;

		public static final int x343 = 2131034456;

		public static final int x344 = 2131034457;

		public static final int x345 = 2131034458;

		public static final int x346 = 2131034459;

		public static final int x347 = 2131034460;

		public static final int x348 = 2131034461;

		public static final int x349 = 2131034462;

		public static final int x350 = 2131034463;

		public static final int x351 = 2131034464;

		public static final int x352 = 2131034465;

		public static final int x353 = 2131034466;

		public static final int x354 = 2131034467;

		public static final int x355 = 2131034468;

		public static final int x356 = 2131034469;

		public static final int x357 = 2131034470;

		public static final int x358 = 2131034471;

		public static final int x359 = 2131034472;

		public static final int x360 = 2131034473;

		public static final int x361 = 2131034474;

		public static final int x362 = 2131034475;

		public static final int x363 = 2131034476;

		public static final int x364 = 2131034477;

		public static final int x365 = 2131034478;

		public static final int x366 = 2131034479;

		public static final int x367 = 2131034480;

		public static final int x368 = 2131034481;

		public static final int x369 = 2131034482;

		public static final int x370 = 2131034483;

		public static final int x371 = 2131034484;

		public static final int x372 = 2131034485;

		public static final int x373 = 2131034486;

		public static final int x374 = 2131034487;

		public static final int x375 = 2131034488;

		public static final int x376 = 2131034489;

		public static final int x377 = 2131034490;

		public static final int x378 = 2131034491;

		public static final int x379 = 2131034492;

		public static final int x380 = 2131034493;

		public static final int x381 = 2131034494;

		public static final int x382 = 2131034495;

		public static final int x383 = 2131034496;

		public static final int x384 = 2131034497;

		public static final int x385 = 2131034498;

		public static final int x386 = 2131034499;

		public static final int x387 = 2131034500;

		public static final int x388 = 2131034501;

		public static final int x389 = 2131034502;

		public static final int x390 = 2131034503;

		public static final int x391 = 2131034504;

		public static final int x392 = 2131034505;

		public static final int x393 = 2131034506;

		public static final int x394 = 2131034507;

		public static final int x395 = 2131034508;

		public static final int x396 = 2131034509;

		public static final int x397 = 2131034510;

		public static final int x398 = 2131034511;

		public static final int x399 = 2131034512;

		public static final int x400 = 2131034513;

		public static final int x401 = 2131034514;

		public static final int x402 = 2131034515;

		public static final int x403 = 2131034516;

		public static final int x404 = 2131034517;

		public static final int x405 = 2131034518;

		public static final int x406 = 2131034519;

		public static final int x407 = 2131034520;

		public static final int x408 = 2131034521;

		public static final int x409 = 2131034522;

		public static final int x410 = 2131034523;

		public static final int x411 = 2131034524;

		public static final int x412 = 2131034525;

		public static final int x413 = 2131034526;

		public static final int x414 = 2131034527;

		public static final int x415 = 2131034528;

		public static final int x416 = 2131034529;

		public static final int x417 = 2131034530;

		public static final int x418 = 2131034531;

		public static final int x419 = 2131034532;

		public static final int x420 = 2131034533;

		public static final int x421 = 2131034534;

		public static final int x422 = 2131034535;

		public static final int x423 = 2131034536;

		public static final int x424 = 2131034537;

		public static final int x425 = 2131034538;

		public static final int x426 = 2131034539;

		public static final int x427 = 2131034540;

		public static final int x428 = 2131034541;

		public static final int x429 = 2131034542;

		public static final int x430 = 2131034543;

		public static final int x431 = 2131034544;

		public static final int x432 = 2131034545;

		public static final int x433 = 2131034546;

		public static final int x434 = 2131034547;

		public static final int x435 = 2131034548;

		public static final int x436 = 2131034549;

		public static final int x437 = 2131034550;

		public static final int x438 = 2131034551;

		public static final int x439 = 2131034552;

		public static final int x440 = 2131034553;

		public static final int x441 = 2131034554;

		public static final int x442 = 2131034555;

		public static final int x443 = 2131034556;

		public static final int x444 = 2131034557;

		public static final int x445 = 2131034558;

		public static final int x446 = 2131034559;

		public static final int x447 = 2131034560;

		public static final int x448 = 2131034561;

		public static final int x449 = 2131034562;

		public static final int x450 = 2131034563;

		public static final int x451 = 2131034564;

		public static final int x452 = 2131034565;

		public static final int x453 = 2131034566;

		public static final int x454 = 2131034567;

		public static final int x455 = 2131034568;

		public static final int x456 = 2131034569;

		public static final int x457 = 2131034570;

		public static final int x458 = 2131034571;

		public static final int x459 = 2131034572;

		public static final int x460 = 2131034573;

		public static final int x461 = 2131034574;

		public static final int x462 = 2131034575;

		public static final int x463 = 2131034576;

		public static final int x464 = 2131034577;

		public static final int x465 = 2131034578;

		public static final int x466 = 2131034579;

		public static final int x467 = 2131034580;

		public static final int x468 = 2131034581;

		public static final int x469 = 2131034582;

		public static final int x470 = 2131034583;

		public static final int x471 = 2131034584;

		public static final int x472 = 2131034585;

		public static final int x473 = 2131034586;

		public static final int x474 = 2131034587;

		public static final int x475 = 2131034588;

		public static final int x476 = 2131034589;

		public static final int x477 = 2131034590;

		public static final int x478 = 2131034591;

		public static final int x479 = 2131034592;

		public static final int x480 = 2131034593;

		public static final int x481 = 2131034594;

		public static final int x482 = 2131034595;

		public static final int x483 = 2131034596;

		public static final int x484 = 2131034597;

		public static final int x485 = 2131034598;

		public static final int x486 = 2131034599;

		public static final int x487 = 2131034600;

		public static final int x488 = 2131034601;

		public static final int x489 = 2131034602;

		public static final int x490 = 2131034603;

		public static final int x491 = 2131034604;

		public static final int x492 = 2131034605;

		public static final int x493 = 2131034606;

		public static final int x494 = 2131034607;

		public static final int x495 = 2131034608;

		public static final int x496 = 2131034609;

		public static final int x497 = 2131034610;

		public static final int x498 = 2131034611;

		public static final int x499 = 2131034612;

		public static final int x500 = 2131034613;

		public static final int x501 = 2131034614;

		public static final int x502 = 2131034615;

		public static final int x503 = 2131034616;

		public static final int x504 = 2131034617;

		public static final int x505 = 2131034618;

		public static final int x506 = 2131034619;

		public static final int x507 = 2131034620;

		public static final int x508 = 2131034621;

		public static final int x509 = 2131034622;

		public static final int x510 = 2131034623;

		public static final int x511 = 2131034624;

		public static final int x512 = 2131034625;

		public static final int x513 = 2131034626;

		public static final int x514 = 2131034627;

		public static final int x515 = 2131034628;

		public static final int x516 = 2131034629;

		public static final int x517 = 2131034630;

		public static final int x518 = 2131034631;

		public static final int x519 = 2131034632;

		public static final int x520 = 2131034633;

		public static final int x521 = 2131034634;

		public static final int x522 = 2131034635;

		public static final int x523 = 2131034636;

		public static final int x524 = 2131034637;

		public static final int x525 = 2131034638;

		public static final int x526 = 2131034639;

		public static final int x527 = 2131034640;

		public static final int x528 = 2131034641;

		public static final int x529 = 2131034642;

		public static final int x530 = 2131034643;

		public static final int x531 = 2131034644;

		public static final int x532 = 2131034645;

		public static final int x533 = 2131034646;

		public static final int x534 = 2131034647;

		public static final int x535 = 2131034648;

		public static final int x536 = 2131034649;

		public static final int x537 = 2131034650;

		public static final int x538 = 2131034651;

		public static final int x539 = 2131034652;

		public static final int x540 = 2131034653;

		public static final int x541 = 2131034654;

		public static final int x542 = 2131034655;

		public static final int x543 = 2131034656;

		public static final int x544 = 2131034657;

		public static final int x545 = 2131034658;

		public static final int x546 = 2131034659;

		public static final int x547 = 2131034660;

		public static final int x548 = 2131034661;

		public static final int x549 = 2131034662;

		public static final int x550 = 2131034663;

		public static final int x551 = 2131034664;

		public static final int x552 = 2131034665;

		public static final int x553 = 2131034666;

		public static final int x554 = 2131034667;

		public static final int x555 = 2131034668;

		public static final int x556 = 2131034669;

		public static final int x557 = 2131034670;

		public static final int x558 = 2131034671;

		public static final int x559 = 2131034672;

		public static final int x560 = 2131034673;

		public static final int x561 = 2131034674;

		public static final int x562 = 2131034675;

		public static final int x563 = 2131034676;

		public static final int x564 = 2131034677;

		public static final int x565 = 2131034678;

		public static final int x566 = 2131034679;

		public static final int x567 = 2131034680;

		public static final int x568 = 2131034681;

		public static final int x569 = 2131034682;

		public static final int x570 = 2131034683;

		public static final int x571 = 2131034684;

		public static final int x572 = 2131034685;

		public static final int x573 = 2131034686;

		public static final int x574 = 2131034687;

		public static final int x575 = 2131034688;

		public static final int x576 = 2131034689;

		public static final int x577 = 2131034690;

		public static final int x578 = 2131034691;

		public static final int x579 = 2131034692;

		public static final int x580 = 2131034693;

		public static final int x581 = 2131034694;

		public static final int x582 = 2131034695;

		public static final int x583 = 2131034696;

		public static final int x584 = 2131034697;

		public static final int x585 = 2131034698;

		public static final int x586 = 2131034699;

		public static final int x587 = 2131034700;

		public static final int x588 = 2131034701;

		public static final int x589 = 2131034702;

		public static final int x590 = 2131034703;

		public static final int x591 = 2131034704;

		public static final int x592 = 2131034705;

		public static final int x593 = 2131034706;

		public static final int x594 = 2131034707;

		public static final int x595 = 2131034708;

		public static final int x596 = 2131034709;

		public static final int x597 = 2131034710;

		public static final int x598 = 2131034711;

		public static final int x599 = 2131034712;

		public static final int x600 = 2131034713;

		public static final int x601 = 2131034714;

		public static final int x602 = 2131034715;

		public static final int x603 = 2131034716;

		public static final int x604 = 2131034717;

		public static final int x605 = 2131034718;

		public static final int x606 = 2131034719;

		public static final int x607 = 2131034720;

		public static final int x608 = 2131034721;

		public static final int x609 = 2131034722;

		public static final int x610 = 2131034723;

		public static final int x611 = 2131034724;

		public static final int x612 = 2131034725;

		public static final int x613 = 2131034726;

		public static final int x614 = 2131034727;

		public static final int x615 = 2131034728;

		public static final int x616 = 2131034729;

		public static final int x617 = 2131034730;

		public static final int x618 = 2131034731;

		public static final int x619 = 2131034732;

		public static final int x620 = 2131034733;

		public static final int x621 = 2131034734;

		public static final int x622 = 2131034735;

		public static final int x623 = 2131034736;

		public static final int x624 = 2131034737;

		public static final int x625 = 2131034738;

		public static final int x626 = 2131034739;

		public static final int x627 = 2131034740;

		public static final int x628 = 2131034741;

		public static final int x629 = 2131034742;

		public static final int x630 = 2131034743;

		public static final int x631 = 2131034744;

		public static final int x632 = 2131034745;

		public static final int x633 = 2131034746;

		public static final int x634 = 2131034747;

		public static final int x635 = 2131034748;

		public static final int x636 = 2131034749;

		public static final int x637 = 2131034750;

		public static final int x638 = 2131034751;

		public static final int x639 = 2131034752;

		public static final int x640 = 2131034753;

		public static final int x641 = 2131034754;

		public static final int x642 = 2131034755;

		public static final int x643 = 2131034756;

		public static final int x644 = 2131034757;

		public static final int x645 = 2131034758;

		public static final int x646 = 2131034759;

		public static final int x647 = 2131034760;

		public static final int x648 = 2131034761;

		public static final int x649 = 2131034762;

		public static final int x650 = 2131034763;

		public static final int x651 = 2131034764;

		public static final int x652 = 2131034765;

		public static final int x653 = 2131034766;

		public static final int x654 = 2131034767;

		public static final int x655 = 2131034768;

		public static final int x656 = 2131034769;

		public static final int x657 = 2131034770;

		public static final int x658 = 2131034771;

		public static final int x659 = 2131034772;

		public static final int x660 = 2131034773;

		public static final int x661 = 2131034774;

		public static final int x662 = 2131034775;

		public static final int x663 = 2131034776;

		public static final int x664 = 2131034777;

		public static final int x665 = 2131034778;

		public static final int x666 = 2131034779;

		public static final int x667 = 2131034780;

		public static final int x668 = 2131034781;

		public static final int x669 = 2131034782;

		public static final int x670 = 2131034783;

		public static final int x671 = 2131034784;

		public static final int x672 = 2131034785;

		public static final int x673 = 2131034786;

		public static final int x674 = 2131034787;

		public static final int x675 = 2131034788;

		public static final int x676 = 2131034789;

		public static final int x677 = 2131034790;

		public static final int x678 = 2131034791;

		public static final int x679 = 2131034792;

		public static final int x680 = 2131034793;

		public static final int x681 = 2131034794;

		public static final int x682 = 2131034795;

		public static final int x683 = 2131034796;

		public static final int x684 = 2131034797;

		public static final int x685 = 2131034798;

		public static final int x686 = 2131034799;

		public static final int x687 = 2131034800;

		public static final int x688 = 2131034801;

		public static final int x689 = 2131034802;

		public static final int x690 = 2131034803;

		public static final int x691 = 2131034804;

		public static final int x692 = 2131034805;

		public static final int x693 = 2131034806;

		public static final int x694 = 2131034807;

		public static final int x695 = 2131034808;

		public static final int x696 = 2131034809;

		public static final int x697 = 2131034810;

		public static final int x698 = 2131034811;

		public static final int x699 = 2131034812;

		public static final int x700 = 2131034813;

		public static final int x701 = 2131034814;

		public static final int x702 = 2131034815;

		public static final int x703 = 2131034816;

		public static final int x704 = 2131034817;

		public static final int x705 = 2131034818;

		public static final int x706 = 2131034819;

		public static final int x707 = 2131034820;

		public static final int x708 = 2131034821;

		public static final int x709 = 2131034822;

		public static final int x710 = 2131034823;

		public static final int x711 = 2131034824;

		public static final int x712 = 2131034825;

		public static final int x713 = 2131034826;

		public static final int x714 = 2131034827;

		public static final int x715 = 2131034828;

		public static final int x716 = 2131034829;

		public static final int x717 = 2131034830;

		public static final int x718 = 2131034831;

		public static final int x719 = 2131034832;

		public static final int x720 = 2131034833;

		public static final int x721 = 2131034834;

		public static final int x722 = 2131034835;

		public static final int x723 = 2131034836;

		public static final int x724 = 2131034837;

		public static final int x725 = 2131034838;

		public static final int x726 = 2131034839;

		public static final int x727 = 2131034840;

		public static final int x728 = 2131034841;

		public static final int x729 = 2131034842;

		public static final int x730 = 2131034843;

		public static final int x731 = 2131034844;

		public static final int x732 = 2131034845;

		public static final int x733 = 2131034846;

		public static final int x734 = 2131034847;

		public static final int x735 = 2131034848;

		public static final int x736 = 2131034849;

		public static final int x737 = 2131034850;

		public static final int x738 = 2131034851;

		public static final int x739 = 2131034852;

		public static final int x740 = 2131034853;

		public static final int x741 = 2131034854;

		public static final int x742 = 2131034855;

		public static final int x743 = 2131034856;

		public static final int x744 = 2131034857;

		public static final int x745 = 2131034858;

		public static final int x746 = 2131034859;

		public static final int x747 = 2131034860;

		public static final int x748 = 2131034861;

		public static final int x749 = 2131034862;

		public static final int x750 = 2131034863;

		public static final int x751 = 2131034864;

		public static final int x752 = 2131034865;

		public static final int x753 = 2131034866;

		public static final int x754 = 2131034867;

		public static final int x755 = 2131034868;

		public static final int x756 = 2131034869;

		public static final int x757 = 2131034870;

		public static final int x758 = 2131034871;

		public static final int x759 = 2131034872;

		public static final int x760 = 2131034873;

		public static final int x761 = 2131034874;

		public static final int x762 = 2131034875;

		public static final int x763 = 2131034876;

		public static final int x764 = 2131034877;

		public static final int x765 = 2131034878;

		public static final int x766 = 2131034879;

		public static final int x767 = 2131034880;

		public static final int x768 = 2131034881;

		public static final int x769 = 2131034882;

		public static final int x770 = 2131034883;

		public static final int x771 = 2131034884;

		public static final int x772 = 2131034885;

		public static final int x773 = 2131034886;

		public static final int x774 = 2131034887;

		public static final int x775 = 2131034888;

		public static final int x776 = 2131034889;

		public static final int x777 = 2131034890;

		public static final int x778 = 2131034891;

		public static final int x779 = 2131034892;

		public static final int x780 = 2131034893;

		public static final int x781 = 2131034894;

		public static final int x782 = 2131034895;

		public static final int x783 = 2131034896;

		public static final int x784 = 2131034897;

		public static final int x785 = 2131034898;

		public static final int x786 = 2131034899;

		public static final int x787 = 2131034900;

		public static final int x788 = 2131034901;

		public static final int x789 = 2131034902;

		public static final int x790 = 2131034903;

		public static final int x791 = 2131034904;

		public static final int x792 = 2131034905;

		public static final int x793 = 2131034906;

		public static final int x794 = 2131034907;

		public static final int x795 = 2131034908;

		public static final int x796 = 2131034909;

		public static final int x797 = 2131034910;

		public static final int x798 = 2131034911;

		public static final int x799 = 2131034912;

		/**
		 * Blank final assigned 2131034913 in the static block, between x799 and x801.
		 */
		public static final int x800;

		public static final int x801 = 2131034914;

		public static final int x802 = 2131034915;

		public static final int x803 = 2131034916;

		public static final int x804 = 2131034917;

		public static final int x805 = 2131034918;

		public static final int x806 = 2131034919;

		public static final int x807 = 2131034920;

		public static final int x808 = 2131034921;

		public static final int x809 = 2131034922;

		public static final int x810 = 2131034923;

		public static final int x811 = 2131034924;

		public static final int x812 = 2131034925;

		public static final int x813 = 2131034926;

		public static final int x814 = 2131034927;

		public static final int x815 = 2131034928;

		public static final int x816 = 2131034929;

		public static final int x817 = 2131034930;

		public static final int x818 = 2131034931;

		public static final int x819 = 2131034932;

		public static final int x820 = 2131034933;

		public static final int x821 = 2131034934;

		public static final int x822 = 2131034935;

		public static final int x823 = 2131034936;

		public static final int x824 = 2131034937;

		public static final int x825 = 2131034938;

		public static final int x826 = 2131034939;

		public static final int x827 = 2131034940;

		public static final int x828 = 2131034941;

		public static final int x829 = 2131034942;

		public static final int x830 = 2131034943;

		public static final int x831 = 2131034944;

		public static final int x832 = 2131034945;

		public static final int x833 = 2131034946;

		public static final int x834 = 2131034947;

		public static final int x835 = 2131034948;

		public static final int x836 = 2131034949;

		public static final int x837 = 2131034950;

		public static final int x838 = 2131034951;

		public static final int x839 = 2131034952;

		public static final int x840 = 2131034953;

		public static final int x841 = 2131034954;

		public static final int x842 = 2131034955;

		public static final int x843 = 2131034956;

		public static final int x844 = 2131034957;

		public static final int x845 = 2131034958;

		public static final int x846 = 2131034959;

		public static final int x847 = 2131034960;

		public static final int x848 = 2131034961;

		public static final int x849 = 2131034962;

		public static final int x850 = 2131034963;

		public static final int x851 = 2131034964;

		public static final int x852 = 2131034965;

		public static final int x853 = 2131034966;

		public static final int x854 = 2131034967;

		public static final int x855 = 2131034968;

		public static final int x856 = 2131034969;

		public static final int x857 = 2131034970;

		public static final int x858 = 2131034971;

		public static final int x859 = 2131034972;

		public static final int x860 = 2131034973;

		public static final int x861 = 2131034974;

		public static final int x862 = 2131034975;

		public static final int x863 = 2131034976;

		public static final int x864 = 2131034977;

		public static final int x865 = 2131034978;

		public static final int x866 = 2131034979;

		public static final int x867 = 2131034980;

		public static final int x868 = 2131034981;

		public static final int x869 = 2131034982;

		public static final int x870 = 2131034983;

		public static final int x871 = 2131034984;

		public static final int x872 = 2131034985;

		public static final int x873 = 2131034986;

		public static final int x874 = 2131034987;

		public static final int x875 = 2131034988;

		public static final int x876 = 2131034989;

		public static final int x877 = 2131034990;

		public static final int x878 = 2131034991;

		public static final int x879 = 2131034992;

		public static final int x880 = 2131034993;

		public static final int x881 = 2131034994;

		public static final int x882 = 2131034995;

		public static final int x883 = 2131034996;

		public static final int x884 = 2131034997;

		public static final int x885 = 2131034998;

		public static final int x886 = 2131034999;

		public static final int x887 = 2131035000;

		public static final int x888 = 2131035001;

		public static final int x889 = 2131035002;

		public static final int x890 = 2131035003;

		public static final int x891 = 2131035004;

		public static final int x892 = 2131035005;

		public static final int x893 = 2131035006;

		public static final int x894 = 2131035007;

		public static final int x895 = 2131035008;

		public static final int x896 = 2131035009;

		public static final int x897 = 2131035010;

		public static final int x898 = 2131035011;

		public static final int x899 = 2131035012;

		public static final int x900 = 2131035013;

		public static final int x901 = 2131035014;

		public static final int x902 = 2131035015;

		public static final int x903 = 2131035016;

		public static final int x904 = 2131035017;

		public static final int x905 = 2131035018;

		public static final int x906 = 2131035019;

		public static final int x907 = 2131035020;

		public static final int x908 = 2131035021;

		public static final int x909 = 2131035022;

		public static final int x910 = 2131035023;

		public static final int x911 = 2131035024;

		public static final int x912 = 2131035025;

		public static final int x913 = 2131035026;

		public static final int x914 = 2131035027;

		public static final int x915 = 2131035028;

		public static final int x916 = 2131035029;

		public static final int x917 = 2131035030;

		public static final int x918 = 2131035031;

		public static final int x919 = 2131035032;

		public static final int x920 = 2131035033;

		public static final int x921 = 2131035034;

		public static final int x922 = 2131035035;

		public static final int x923 = 2131035036;

		public static final int x924 = 2131035037;

		public static final int x925 = 2131035038;

		public static final int x926 = 2131035039;

		public static final int x927 = 2131035040;

		public static final int x928 = 2131035041;

		public static final int x929 = 2131035042;

		public static final int x930 = 2131035043;

		public static final int x931 = 2131035044;

		public static final int x932 = 2131035045;

		public static final int x933 = 2131035046;

		public static final int x934 = 2131035047;

		public static final int x935 = 2131035048;

		public static final int x936 = 2131035049;

		public static final int x937 = 2131035050;

		public static final int x938 = 2131035051;

		public static final int x939 = 2131035052;

		public static final int x940 = 2131035053;

		public static final int x941 = 2131035054;

		public static final int x942 = 2131035055;

		public static final int x943 = 2131035056;

		public static final int x944 = 2131035057;

		public static final int x945 = 2131035058;

		public static final int x946 = 2131035059;

		public static final int x947 = 2131035060;

		public static final int x948 = 2131035061;

		public static final int x949 = 2131035062;

		public static final int x950 = 2131035063;

		public static final int x951 = 2131035064;

		public static final int x952 = 2131035065;

		public static final int x953 = 2131035066;

		public static final int x954 = 2131035067;

		public static final int x955 = 2131035068;

		public static final int x956 = 2131035069;

		public static final int x957 = 2131035070;

		public static final int x958 = 2131035071;

		public static final int x959 = 2131035072;

		public static final int x960 = 2131035073;

		public static final int x961 = 2131035074;

		public static final int x962 = 2131035075;

		public static final int x963 = 2131035076;

		public static final int x964 = 2131035077;

		public static final int x965 = 2131035078;

		public static final int x966 = 2131035079;

		public static final int x967 = 2131035080;

		public static final int x968 = 2131035081;

		public static final int x969 = 2131035082;

		public static final int x970 = 2131035083;

		public static final int x971 = 2131035084;

		public static final int x972 = 2131035085;

		public static final int x973 = 2131035086;

		public static final int x974 = 2131035087;

		public static final int x975 = 2131035088;

		public static final int x976 = 2131035089;

		public static final int x977 = 2131035090;

		public static final int x978 = 2131035091;

		public static final int x979 = 2131035092;

		public static final int x980 = 2131035093;

		public static final int x981 = 2131035094;

		public static final int x982 = 2131035095;

		public static final int x983 = 2131035096;

		public static final int x984 = 2131035097;

		public static final int x985 = 2131035098;

		public static final int x986 = 2131035099;

		public static final int x987 = 2131035100;

		public static final int x988 = 2131035101;

		public static final int x989 = 2131035102;

		public static final int x990 = 2131035103;

		public static final int x991 = 2131035104;

		public static final int x992 = 2131035105;

		public static final int x993 = 2131035106;

		public static final int x994 = 2131035107;

		public static final int x995 = 2131035108;

		public static final int x996 = 2131035109;

		public static final int x997 = 2131035110;

		public static final int x998 = 2131035111;

		public static final int x999 = 2131035112;

		public static final int x1000 = 2131035113;

		public static final int x1001 = 2131035114;

		public static final int x1002 = 2131035115;

		public static final int x1003 = 2131035116;

		public static final int x1004 = 2131035117;

		public static final int x1005 = 2131035118;

		public static final int x1006 = 2131035119;

		public static final int x1007 = 2131035120;

		public static final int x1008 = 2131035121;

		public static final int x1009 = 2131035122;

		public static final int x1010 = 2131035123;

		public static final int x1011 = 2131035124;

		public static final int x1012 = 2131035125;

		public static final int x1013 = 2131035126;

		public static final int x1014 = 2131035127;

		public static final int x1015 = 2131035128;

		public static final int x1016 = 2131035129;

		public static final int x1017 = 2131035130;

		public static final int x1018 = 2131035131;

		public static final int x1019 = 2131035132;

		public static final int x1020 = 2131035133;

		public static final int x1021 = 2131035134;

		public static final int x1022 = 2131035135;

		public static final int x1023 = 2131035136;

		public static final int x1024 = 2131035137;

		public static final int x1025 = 2131035138;

		public static final int x1026 = 2131035139;

		public static final int x1027 = 2131035140;

		public static final int x1028 = 2131035141;

		public static final int x1029 = 2131035142;

		public static final int x1030 = 2131035143;

		public static final int x1031 = 2131035144;

		public static final int x1032 = 2131035145;

		public static final int x1033 = 2131035146;

		public static final int x1034 = 2131035147;

		public static final int x1035 = 2131035148;

		public static final int x1036 = 2131035149;

		public static final int x1037 = 2131035150;

		public static final int x1038 = 2131035151;

		public static final int x1039 = 2131035152;

		public static final int x1040 = 2131035153;

		public static final int x1041 = 2131035154;

		public static final int x1042 = 2131035155;

		public static final int x1043 = 2131035156;

		public static final int x1044 = 2131035157;

		public static final int x1045 = 2131035158;

		public static final int x1046 = 2131035159;

		public static final int x1047 = 2131035160;

		public static final int x1048 = 2131035161;

		public static final int x1049 = 2131035162;

		public static final int x1050 = 2131035163;

		public static final int x1051 = 2131035164;

		public static final int x1052 = 2131035165;

		public static final int x1053 = 2131035166;

		public static final int x1054 = 2131035167;

		public static final int x1055 = 2131035168;

		public static final int x1056 = 2131035169;

		public static final int x1057 = 2131035170;

		public static final int x1058 = 2131035171;

		public static final int x1059 = 2131035172;

		public static final int x1060 = 2131035173;

		public static final int x1061 = 2131035174;

		public static final int x1062 = 2131035175;

		public static final int x1063 = 2131035176;

		public static final int x1064 = 2131035177;

		public static final int x1065 = 2131035178;

		public static final int x1066 = 2131035179;

		public static final int x1067 = 2131035180;

		public static final int x1068 = 2131035181;

		public static final int x1069 = 2131035182;

		public static final int x1070 = 2131035183;

		public static final int x1071 = 2131035184;

		public static final int x1072 = 2131035185;

		public static final int x1073 = 2131035186;

		public static final int x1074 = 2131035187;

		public static final int x1075 = 2131035188;

		public static final int x1076 = 2131035189;

		public static final int x1077 = 2131035190;

		public static final int x1078 = 2131035191;

		public static final int x1079 = 2131035192;

		public static final int x1080 = 2131035193;

		public static final int x1081 = 2131035194;

		public static final int x1082 = 2131035195;

		public static final int x1083 = 2131035196;

		public static final int x1084 = 2131035197;

		public static final int x1085 = 2131035198;

		public static final int x1086 = 2131035199;

		public static final int x1087 = 2131035200;

		public static final int x1088 = 2131035201;

		public static final int x1089 = 2131035202;

		public static final int x1090 = 2131035203;

		public static final int x1091 = 2131035204;

		public static final int x1092 = 2131035205;

		public static final int x1093 = 2131035206;

		public static final int x1094 = 2131035207;

		public static final int x1095 = 2131035208;

		public static final int x1096 = 2131035209;

		public static final int x1097 = 2131035210;

		public static final int x1098 = 2131035211;

		public static final int x1099 = 2131035212;

		public static final int x1100 = 2131035213;

		public static final int x1101 = 2131035214;

		public static final int x1102 = 2131035215;

		public static final int x1103 = 2131035216;

		public static final int x1104 = 2131035217;

		public static final int x1105 = 2131035218;

		public static final int x1106 = 2131035219;

		public static final int x1107 = 2131035220;

		public static final int x1108 = 2131035221;

		public static final int x1109 = 2131035222;

		public static final int x1110 = 2131035223;

		public static final int x1111 = 2131035224;

		public static final int x1112 = 2131035225;

		public static final int x1113 = 2131035226;

		public static final int x1114 = 2131035227;

		public static final int x1115 = 2131035228;

		public static final int x1116 = 2131035229;

		public static final int x1117 = 2131035230;

		public static final int x1118 = 2131035231;

		public static final int x1119 = 2131035232;

		public static final int x1120 = 2131035233;

		public static final int x1121 = 2131035234;

		public static final int x1122 = 2131035235;

		public static final int x1123 = 2131035236;

		public static final int x1124 = 2131035237;

		public static final int x1125 = 2131035238;

		public static final int x1126 = 2131035239;

		public static final int x1127 = 2131035240;

		public static final int x1128 = 2131035241;

		public static final int x1129 = 2131035242;

		public static final int x1130 = 2131035243;

		public static final int x1131 = 2131035244;

		public static final int x1132 = 2131035245;

		public static final int x1133 = 2131035246;

		public static final int x1134 = 2131035247;

		public static final int x1135 = 2131035248;

		public static final int x1136 = 2131035249;

		public static final int x1137 = 2131035250;

		public static final int x1138 = 2131035251;

		public static final int x1139 = 2131035252;

		public static final int x1140 = 2131035253;

		public static final int x1141 = 2131035254;

		public static final int x1142 = 2131035255;

		public static final int x1143 = 2131035256;

		public static final int x1144 = 2131035257;

		public static final int x1145 = 2131035258;

		public static final int x1146 = 2131035259;

		public static final int x1147 = 2131035260;

		public static final int x1148 = 2131035261;

		public static final int x1149 = 2131035262;

		public static final int x1150 = 2131035263;

		public static final int x1151 = 2131035264;

		public static final int x1152 = 2131035265;

		public static final int x1153 = 2131035266;

		public static final int x1154 = 2131035267;

		public static final int x1155 = 2131035268;

		public static final int x1156 = 2131035269;

		public static final int x1157 = 2131035270;

		public static final int x1158 = 2131035271;

		public static final int x1159 = 2131035272;

		public static final int x1160 = 2131035273;

		public static final int x1161 = 2131035274;

		public static final int x1162 = 2131035275;

		public static final int x1163 = 2131035276;

		public static final int x1164 = 2131035277;

		public static final int x1165 = 2131035278;

		public static final int x1166 = 2131035279;

		public static final int x1167 = 2131035280;

		public static final int x1168 = 2131035281;

		public static final int x1169 = 2131035282;

		public static final int x1170 = 2131035283;

		public static final int x1171 = 2131035284;

		public static final int x1172 = 2131035285;

		public static final int x1173 = 2131035286;

		public static final int x1174 = 2131035287;

		public static final int x1175 = 2131035288;

		public static final int x1176 = 2131035289;

		public static final int x1177 = 2131035290;

		public static final int x1178 = 2131035291;

		public static final int x1179 = 2131035292;

		public static final int x1180 = 2131035293;

		public static final int x1181 = 2131035294;

		public static final int x1182 = 2131035295;

		public static final int x1183 = 2131035296;

		public static final int x1184 = 2131035297;

		public static final int x1185 = 2131035298;

		public static final int x1186 = 2131035299;

		public static final int x1187 = 2131035300;

		public static final int x1188 = 2131035301;

		public static final int x1189 = 2131035302;

		public static final int x1190 = 2131035303;

		public static final int x1191 = 2131035304;

		public static final int x1192 = 2131035305;

		public static final int x1193 = 2131035306;

		public static final int x1194 = 2131035307;

		public static final int x1195 = 2131035308;

		public static final int x1196 = 2131035309;

		public static final int x1197 = 2131035310;

		public static final int x1198 = 2131035311;

		public static final int x1199 = 2131035312;

		public static final int x1200 = 2131035313;

		public static final int x1201 = 2131035314;

		public static final int x1202 = 2131035315;

		public static final int x1203 = 2131035316;

		public static final int x1204 = 2131035317;

		public static final int x1205 = 2131035318;

		public static final int x1206 = 2131035319;

		public static final int x1207 = 2131035320;

		public static final int x1208 = 2131035321;

		public static final int x1209 = 2131035322;

		public static final int x1210 = 2131035323;

		public static final int x1211 = 2131035324;

		public static final int x1212 = 2131035325;

		public static final int x1213 = 2131035326;

		public static final int x1214 = 2131035327;

		public static final int x1215 = 2131035328;

		public static final int x1216 = 2131035329;

		public static final int x1217 = 2131035330;

		public static final int x1218 = 2131035331;

		public static final int x1219 = 2131035332;

		public static final int x1220 = 2131035333;

		public static final int x1221 = 2131035334;

		public static final int x1222 = 2131035335;

		public static final int x1223 = 2131035336;

		public static final int x1224 = 2131035337;

		public static final int x1225 = 2131035338;

		public static final int x1226 = 2131035339;

		public static final int x1227 = 2131035340;

		public static final int x1228 = 2131035341;

		public static final int x1229 = 2131035342;

		public static final int x1230 = 2131035343;

		public static final int x1231 = 2131035344;

		public static final int x1232 = 2131035345;

		public static final int x1233 = 2131035346;

		public static final int x1234 = 2131035347;

		public static final int x1235 = 2131035348;

		public static final int x1236 = 2131035349;

		public static final int x1237 = 2131035350;

		public static final int x1238 = 2131035351;

		public static final int x1239 = 2131035352;

		public static final int x1240 = 2131035353;

		public static final int x1241 = 2131035354;

		public static final int x1242 = 2131035355;

		public static final int x1243 = 2131035356;

		public static final int x1244 = 2131035357;

		public static final int x1245 = 2131035358;

		public static final int x1246 = 2131035359;

		public static final int x1247 = 2131035360;

		public static final int x1248 = 2131035361;

		public static final int x1249 = 2131035362;

		public static final int x1250 = 2131035363;

		public static final int x1251 = 2131035364;

		public static final int x1252 = 2131035365;

		public static final int x1253 = 2131035366;

		public static final int x1254 = 2131035367;

		public static final int x1255 = 2131035368;

		public static final int x1256 = 2131035369;

		public static final int x1257 = 2131035370;

		public static final int x1258 = 2131035371;

		public static final int x1259 = 2131035372;

		public static final int x1260 = 2131035373;

		public static final int x1261 = 2131035374;

		public static final int x1262 = 2131035375;

		public static final int x1263 = 2131035376;

		public static final int x1264 = 2131035377;

		public static final int x1265 = 2131035378;

		public static final int x1266 = 2131035379;

		public static final int x1267 = 2131035380;

		public static final int x1268 = 2131035381;

		public static final int x1269 = 2131035382;

		public static final int x1270 = 2131035383;

		public static final int x1271 = 2131035384;

		public static final int x1272 = 2131035385;

		public static final int x1273 = 2131035386;

		public static final int x1274 = 2131035387;

		public static final int x1275 = 2131035388;

		public static final int x1276 = 2131035389;

		public static final int x1277 = 2131035390;

		public static final int x1278 = 2131035391;

		public static final int x1279 = 2131035392;

		/**
		 * Last of the x series; the y series below starts at the next value up.
		 */
		public static final int x1280 = 2131035393;

		/**
		 * The y series continues from x1280, so y1 is one more than x1280 and the numbering
		 * restarts at 1 while the values keep climbing.
		 */
		public static final int y1 = 2131035394;

		public static final int y2 = 2131035395;

		public static final int y3 = 2131035396;

		public static final int y4 = 2131035397;

		public static final int y5 = 2131035398;

		public static final int y6 = 2131035399;

		public static final int y7 = 2131035400;

		public static final int y8 = 2131035401;

		public static final int y9 = 2131035402;

		public static final int y10 = 2131035403;

		public static final int y11 = 2131035404;

		public static final int y12 = 2131035405;

		public static final int y13 = 2131035406;

		public static final int y14 = 2131035407;

		public static final int y15 = 2131035408;

		public static final int y16 = 2131035409;

		public static final int y17 = 2131035410;

		public static final int y18 = 2131035411;

		public static final int y19 = 2131035412;

		public static final int y20 = 2131035413;

		public static final int y21 = 2131035414;

		public static final int y22 = 2131035415;

		public static final int y23 = 2131035416;

		public static final int y24 = 2131035417;

		public static final int y25 = 2131035418;

		public static final int y26 = 2131035419;

		public static final int y27 = 2131035420;

		public static final int y28 = 2131035421;

		public static final int y29 = 2131035422;

		public static final int y30 = 2131035423;

		public static final int y31 = 2131035424;

		public static final int y32 = 2131035425;

		public static final int y33 = 2131035426;

		public static final int y34 = 2131035427;

		public static final int y35 = 2131035428;

		public static final int y36 = 2131035429;

		public static final int y37 = 2131035430;

		public static final int y38 = 2131035431;

		public static final int y39 = 2131035432;

		public static final int y40 = 2131035433;

		public static final int y41 = 2131035434;

		public static final int y42 = 2131035435;

		public static final int y43 = 2131035436;

		public static final int y44 = 2131035437;

		public static final int y45 = 2131035438;

		public static final int y46 = 2131035439;

		public static final int y47 = 2131035440;

		public static final int y48 = 2131035441;

		public static final int y49 = 2131035442;

		public static final int y50 = 2131035443;

		public static final int y51 = 2131035444;

		public static final int y52 = 2131035445;

		public static final int y53 = 2131035446;

		public static final int y54 = 2131035447;

		public static final int y55 = 2131035448;

		public static final int y56 = 2131035449;

		public static final int y57 = 2131035450;

		public static final int y58 = 2131035451;

		public static final int y59 = 2131035452;

		public static final int y60 = 2131035453;

		public static final int y61 = 2131035454;

		public static final int y62 = 2131035455;

		public static final int y63 = 2131035456;

		public static final int y64 = 2131035457;

		public static final int y65 = 2131035458;

		public static final int y66 = 2131035459;

		public static final int y67 = 2131035460;

		public static final int y68 = 2131035461;

		public static final int y69 = 2131035462;

		public static final int y70 = 2131035463;

		public static final int y71 = 2131035464;

		public static final int y72 = 2131035465;

		public static final int y73 = 2131035466;

		public static final int y74 = 2131035467;

		public static final int y75 = 2131035468;

		public static final int y76 = 2131035469;

		public static final int y77 = 2131035470;

		public static final int y78 = 2131035471;

		public static final int y79 = 2131035472;

		public static final int y80 = 2131035473;

		public static final int y81 = 2131035474;

		public static final int y82 = 2131035475;

		public static final int y83 = 2131035476;

		public static final int y84 = 2131035477;

		public static final int y85 = 2131035478;

		public static final int y86 = 2131035479;

		public static final int y87 = 2131035480;

		public static final int y88 = 2131035481;

		public static final int y89 = 2131035482;

		public static final int y90 = 2131035483;

		public static final int y91 = 2131035484;

		public static final int y92 = 2131035485;

		public static final int y93 = 2131035486;

		public static final int y94 = 2131035487;

		public static final int y95 = 2131035488;

		public static final int y96 = 2131035489;

		public static final int y97 = 2131035490;

		public static final int y98 = 2131035491;

		public static final int y99 = 2131035492;

		public static final int y100 = 2131035493;

		public static final int y101 = 2131035494;

		public static final int y102 = 2131035495;

		public static final int y103 = 2131035496;

		public static final int y104 = 2131035497;

		public static final int y105 = 2131035498;

		public static final int y106 = 2131035499;

		public static final int y107 = 2131035500;

		public static final int y108 = 2131035501;

		public static final int y109 = 2131035502;

		public static final int y110 = 2131035503;

		public static final int y111 = 2131035504;

		public static final int y112 = 2131035505;

		public static final int y113 = 2131035506;

		public static final int y114 = 2131035507;

		public static final int y115 = 2131035508;

		public static final int y116 = 2131035509;

		public static final int y117 = 2131035510;

		public static final int y118 = 2131035511;

		public static final int y119 = 2131035512;

		public static final int y120 = 2131035513;

		public static final int y121 = 2131035514;

		public static final int y122 = 2131035515;

		public static final int y123 = 2131035516;

		public static final int y124 = 2131035517;

		public static final int y125 = 2131035518;

		public static final int y126 = 2131035519;

		public static final int y127 = 2131035520;

		public static final int y128 = 2131035521;

		public static final int y129 = 2131035522;

		public static final int y130 = 2131035523;

		public static final int y131 = 2131035524;

		public static final int y132 = 2131035525;

		public static final int y133 = 2131035526;

		public static final int y134 = 2131035527;

		public static final int y135 = 2131035528;

		public static final int y136 = 2131035529;

		public static final int y137 = 2131035530;

		public static final int y138 = 2131035531;

		public static final int y139 = 2131035532;

		public static final int y140 = 2131035533;

		public static final int y141 = 2131035534;

		public static final int y142 = 2131035535;

		public static final int y143 = 2131035536;

		public static final int y144 = 2131035537;

		public static final int y145 = 2131035538;

		public static final int y146 = 2131035539;

		public static final int y147 = 2131035540;

		public static final int y148 = 2131035541;

		public static final int y149 = 2131035542;

		public static final int y150 = 2131035543;

		public static final int y151 = 2131035544;

		public static final int y152 = 2131035545;

		public static final int y153 = 2131035546;

		public static final int y154 = 2131035547;

		public static final int y155 = 2131035548;

		public static final int y156 = 2131035549;

		public static final int y157 = 2131035550;

		public static final int y158 = 2131035551;

		public static final int y159 = 2131035552;

		public static final int y160 = 2131035553;

		public static final int y161 = 2131035554;

		public static final int y162 = 2131035555;

		public static final int y163 = 2131035556;

		public static final int y164 = 2131035557;

		public static final int y165 = 2131035558;

		public static final int y166 = 2131035559;

		public static final int y167 = 2131035560;

		public static final int y168 = 2131035561;

		public static final int y169 = 2131035562;

		public static final int y170 = 2131035563;

		public static final int y171 = 2131035564;

		public static final int y172 = 2131035565;

		public static final int y173 = 2131035566;

		public static final int y174 = 2131035567;

		public static final int y175 = 2131035568;

		public static final int y176 = 2131035569;

		public static final int y177 = 2131035570;

		public static final int y178 = 2131035571;

		public static final int y179 = 2131035572;

		public static final int y180 = 2131035573;

		public static final int y181 = 2131035574;

		public static final int y182 = 2131035575;

		public static final int y183 = 2131035576;

		public static final int y184 = 2131035577;

		public static final int y185 = 2131035578;

		public static final int y186 = 2131035579;

		public static final int y187 = 2131035580;

		public static final int y188 = 2131035581;

		public static final int y189 = 2131035582;

		public static final int y190 = 2131035583;

		public static final int y191 = 2131035584;

		public static final int y192 = 2131035585;

		public static final int y193 = 2131035586;

		public static final int y194 = 2131035587;

		public static final int y195 = 2131035588;

		public static final int y196 = 2131035589;

		public static final int y197 = 2131035590;

		public static final int y198 = 2131035591;

		public static final int y199 = 2131035592;

		public static final int y200 = 2131035593;

		public static final int y201 = 2131035594;

		public static final int y202 = 2131035595;

		public static final int y203 = 2131035596;

		public static final int y204 = 2131035597;

		public static final int y205 = 2131035598;

		public static final int y206 = 2131035599;

		public static final int y207 = 2131035600;

		public static final int y208 = 2131035601;

		public static final int y209 = 2131035602;

		public static final int y210 = 2131035603;

		public static final int y211 = 2131035604;

		public static final int y212 = 2131035605;

		public static final int y213 = 2131035606;

		public static final int y214 = 2131035607;

		public static final int y215 = 2131035608;

		public static final int y216 = 2131035609;

		public static final int y217 = 2131035610;

		public static final int y218 = 2131035611;

		public static final int y219 = 2131035612;

		public static final int y220 = 2131035613;

		public static final int y221 = 2131035614;

		public static final int y222 = 2131035615;

		public static final int y223 = 2131035616;

		public static final int y224 = 2131035617;

		public static final int y225 = 2131035618;

		public static final int y226 = 2131035619;

		public static final int y227 = 2131035620;

		public static final int y228 = 2131035621;

		public static final int y229 = 2131035622;

		public static final int y230 = 2131035623;

		public static final int y231 = 2131035624;

		public static final int y232 = 2131035625;

		public static final int y233 = 2131035626;

		public static final int y234 = 2131035627;

		public static final int y235 = 2131035628;

		public static final int y236 = 2131035629;

		public static final int y237 = 2131035630;

		public static final int y238 = 2131035631;

		public static final int y239 = 2131035632;

		public static final int y240 = 2131035633;

		public static final int y241 = 2131035634;

		public static final int y242 = 2131035635;

		public static final int y243 = 2131035636;

		public static final int y244 = 2131035637;

		public static final int y245 = 2131035638;

		public static final int y246 = 2131035639;

		public static final int y247 = 2131035640;

		public static final int y248 = 2131035641;

		public static final int y249 = 2131035642;

		public static final int y250 = 2131035643;

		public static final int y251 = 2131035644;

		public static final int y252 = 2131035645;

		public static final int y253 = 2131035646;

		public static final int y254 = 2131035647;

		public static final int y255 = 2131035648;

		public static final int y256 = 2131035649;

		public static final int y257 = 2131035650;

		public static final int y258 = 2131035651;

		public static final int y259 = 2131035652;

		public static final int y260 = 2131035653;

		public static final int y261 = 2131035654;

		public static final int y262 = 2131035655;

		public static final int y263 = 2131035656;

		public static final int y264 = 2131035657;

		public static final int y265 = 2131035658;

		public static final int y266 = 2131035659;

		public static final int y267 = 2131035660;

		public static final int y268 = 2131035661;

		public static final int y269 = 2131035662;

		public static final int y270 = 2131035663;

		public static final int y271 = 2131035664;

		public static final int y272 = 2131035665;

		public static final int y273 = 2131035666;

		public static final int y274 = 2131035667;

		public static final int y275 = 2131035668;

		public static final int y276 = 2131035669;

		public static final int y277 = 2131035670;

		public static final int y278 = 2131035671;

		public static final int y279 = 2131035672;

		public static final int y280 = 2131035673;

		public static final int y281 = 2131035674;

		public static final int y282 = 2131035675;

		public static final int y283 = 2131035676;

		public static final int y284 = 2131035677;

		public static final int y285 = 2131035678;

		public static final int y286 = 2131035679;

		public static final int y287 = 2131035680;

		public static final int y288 = 2131035681;

		public static final int y289 = 2131035682;

		public static final int y290 = 2131035683;

		public static final int y291 = 2131035684;

		public static final int y292 = 2131035685;

		public static final int y293 = 2131035686;

		public static final int y294 = 2131035687;

		public static final int y295 = 2131035688;

		public static final int y296 = 2131035689;

		public static final int y297 = 2131035690;

		public static final int y298 = 2131035691;

		public static final int y299 = 2131035692;

		public static final int y300 = 2131035693;

		public static final int y301 = 2131035694;

		public static final int y302 = 2131035695;

		public static final int y303 = 2131035696;

		public static final int y304 = 2131035697;

		public static final int y305 = 2131035698;

		public static final int y306 = 2131035699;

		public static final int y307 = 2131035700;

		public static final int y308 = 2131035701;

		public static final int y309 = 2131035702;

		public static final int y310 = 2131035703;

		public static final int y311 = 2131035704;

		public static final int y312 = 2131035705;

		public static final int y313 = 2131035706;

		public static final int y314 = 2131035707;

		public static final int y315 = 2131035708;

		public static final int y316 = 2131035709;

		public static final int y317 = 2131035710;

		public static final int y318 = 2131035711;

		public static final int y319 = 2131035712;

		public static final int y320 = 2131035713;

		public static final int y321 = 2131035714;

		public static final int y322 = 2131035715;

		public static final int y323 = 2131035716;

		public static final int y324 = 2131035717;

		public static final int y325 = 2131035718;

		public static final int y326 = 2131035719;

		public static final int y327 = 2131035720;

		public static final int y328 = 2131035721;

		public static final int y329 = 2131035722;

		public static final int y330 = 2131035723;

		public static final int y331 = 2131035724;

		public static final int y332 = 2131035725;

		public static final int y333 = 2131035726;

		public static final int y334 = 2131035727;

		public static final int y335 = 2131035728;

		public static final int y336 = 2131035729;

		public static final int y337 = 2131035730;

		public static final int y338 = 2131035731;

		public static final int y339 = 2131035732;

		public static final int y340 = 2131035733;

		public static final int y341 = 2131035734;

		public static final int y342 = 2131035735;

		public static final int y343 = 2131035736;

		public static final int y344 = 2131035737;

		public static final int y345 = 2131035738;

		public static final int y346 = 2131035739;

		public static final int y347 = 2131035740;

		public static final int y348 = 2131035741;

		public static final int y349 = 2131035742;

		public static final int y350 = 2131035743;

		public static final int y351 = 2131035744;

		public static final int y352 = 2131035745;

		public static final int y353 = 2131035746;

		public static final int y354 = 2131035747;

		public static final int y355 = 2131035748;

		public static final int y356 = 2131035749;

		public static final int y357 = 2131035750;

		public static final int y358 = 2131035751;

		public static final int y359 = 2131035752;

		public static final int y360 = 2131035753;

		public static final int y361 = 2131035754;

		public static final int y362 = 2131035755;

		public static final int y363 = 2131035756;

		public static final int y364 = 2131035757;

		public static final int y365 = 2131035758;

		public static final int y366 = 2131035759;

		public static final int y367 = 2131035760;

		public static final int y368 = 2131035761;

		public static final int y369 = 2131035762;

		public static final int y370 = 2131035763;

		public static final int y371 = 2131035764;

		public static final int y372 = 2131035765;

		public static final int y373 = 2131035766;

		public static final int y374 = 2131035767;

		public static final int y375 = 2131035768;

		public static final int y376 = 2131035769;

		public static final int y377 = 2131035770;

		public static final int y378 = 2131035771;

		public static final int y379 = 2131035772;

		public static final int y380 = 2131035773;

		public static final int y381 = 2131035774;

		public static final int y382 = 2131035775;

		public static final int y383 = 2131035776;

		public static final int y384 = 2131035777;

		public static final int y385 = 2131035778;

		public static final int y386 = 2131035779;

		public static final int y387 = 2131035780;

		public static final int y388 = 2131035781;

		public static final int y389 = 2131035782;

		public static final int y390 = 2131035783;

		public static final int y391 = 2131035784;

		public static final int y392 = 2131035785;

		public static final int y393 = 2131035786;

		public static final int y394 = 2131035787;

		public static final int y395 = 2131035788;

		public static final int y396 = 2131035789;

		public static final int y397 = 2131035790;

		public static final int y398 = 2131035791;

		public static final int y399 = 2131035792;

		public static final int y400 = 2131035793;

		public static final int y401 = 2131035794;

		public static final int y402 = 2131035795;

		public static final int y403 = 2131035796;

		public static final int y404 = 2131035797;

		public static final int y405 = 2131035798;

		public static final int y406 = 2131035799;

		public static final int y407 = 2131035800;

		public static final int y408 = 2131035801;

		public static final int y409 = 2131035802;

		public static final int y410 = 2131035803;

		public static final int y411 = 2131035804;

		public static final int y412 = 2131035805;

		public static final int y413 = 2131035806;

		public static final int y414 = 2131035807;

		public static final int y415 = 2131035808;

		public static final int y416 = 2131035809;

		public static final int y417 = 2131035810;

		public static final int y418 = 2131035811;

		public static final int y419 = 2131035812;

		public static final int y420 = 2131035813;

		public static final int y421 = 2131035814;

		public static final int y422 = 2131035815;

		public static final int y423 = 2131035816;

		public static final int y424 = 2131035817;

		public static final int y425 = 2131035818;

		public static final int y426 = 2131035819;

		public static final int y427 = 2131035820;

		public static final int y428 = 2131035821;

		public static final int y429 = 2131035822;

		public static final int y430 = 2131035823;

		public static final int y431 = 2131035824;

		public static final int y432 = 2131035825;

		public static final int y433 = 2131035826;

		public static final int y434 = 2131035827;

		public static final int y435 = 2131035828;

		public static final int y436 = 2131035829;

		public static final int y437 = 2131035830;

		public static final int y438 = 2131035831;

		public static final int y439 = 2131035832;

		public static final int y440 = 2131035833;

		public static final int y441 = 2131035834;

		public static final int y442 = 2131035835;

		public static final int y443 = 2131035836;

		public static final int y444 = 2131035837;

		public static final int y445 = 2131035838;

		public static final int y446 = 2131035839;

		public static final int y447 = 2131035840;

		public static final int y448 = 2131035841;

		public static final int y449 = 2131035842;

		public static final int y450 = 2131035843;

		public static final int y451 = 2131035844;

		public static final int y452 = 2131035845;

		public static final int y453 = 2131035846;

		public static final int y454 = 2131035847;

		public static final int y455 = 2131035848;

		public static final int y456 = 2131035849;

		public static final int y457 = 2131035850;

		public static final int y458 = 2131035851;

		public static final int y459 = 2131035852;

		public static final int y460 = 2131035853;

		public static final int y461 = 2131035854;

		public static final int y462 = 2131035855;

		public static final int y463 = 2131035856;

		public static final int y464 = 2131035857;

		public static final int y465 = 2131035858;

		public static final int y466 = 2131035859;

		public static final int y467 = 2131035860;

		public static final int y468 = 2131035861;

		public static final int y469 = 2131035862;

		public static final int y470 = 2131035863;

		public static final int y471 = 2131035864;

		public static final int y472 = 2131035865;

		public static final int y473 = 2131035866;

		public static final int y474 = 2131035867;

		public static final int y475 = 2131035868;

		public static final int y476 = 2131035869;

		public static final int y477 = 2131035870;

		public static final int y478 = 2131035871;

		public static final int y479 = 2131035872;

		/**
		 * Blank final assigned 2131035873 in the static block, between y479 and y481.
		 */
		public static final int y480;

		public static final int y481 = 2131035874;

		public static final int y482 = 2131035875;

		public static final int y483 = 2131035876;

		public static final int y484 = 2131035877;

		public static final int y485 = 2131035878;

		public static final int y486 = 2131035879;

		public static final int y487 = 2131035880;

		public static final int y488 = 2131035881;

		public static final int y489 = 2131035882;

		public static final int y490 = 2131035883;

		public static final int y491 = 2131035884;

		public static final int y492 = 2131035885;

		public static final int y493 = 2131035886;

		public static final int y494 = 2131035887;

		public static final int y495 = 2131035888;

		public static final int y496 = 2131035889;

		public static final int y497 = 2131035890;

		public static final int y498 = 2131035891;

		public static final int y499 = 2131035892;

		public static final int y500 = 2131035893;

		public static final int y501 = 2131035894;

		public static final int y502 = 2131035895;

		public static final int y503 = 2131035896;

		public static final int y504 = 2131035897;

		public static final int y505 = 2131035898;

		public static final int y506 = 2131035899;

		public static final int y507 = 2131035900;

		public static final int y508 = 2131035901;

		public static final int y509 = 2131035902;

		public static final int y510 = 2131035903;

		public static final int y511 = 2131035904;

		public static final int y512 = 2131035905;

		public static final int y513 = 2131035906;

		public static final int y514 = 2131035907;

		public static final int y515 = 2131035908;

		public static final int y516 = 2131035909;

		public static final int y517 = 2131035910;

		public static final int y518 = 2131035911;

		public static final int y519 = 2131035912;

		public static final int y520 = 2131035913;

		public static final int y521 = 2131035914;

		public static final int y522 = 2131035915;

		public static final int y523 = 2131035916;

		public static final int y524 = 2131035917;

		public static final int y525 = 2131035918;

		public static final int y526 = 2131035919;

		public static final int y527 = 2131035920;

		public static final int y528 = 2131035921;

		public static final int y529 = 2131035922;

		public static final int y530 = 2131035923;

		public static final int y531 = 2131035924;

		public static final int y532 = 2131035925;

		public static final int y533 = 2131035926;

		public static final int y534 = 2131035927;

		public static final int y535 = 2131035928;

		public static final int y536 = 2131035929;

		public static final int y537 = 2131035930;

		public static final int y538 = 2131035931;

		public static final int y539 = 2131035932;

		public static final int y540 = 2131035933;

		public static final int y541 = 2131035934;

		public static final int y542 = 2131035935;

		public static final int y543 = 2131035936;

		public static final int y544 = 2131035937;

		public static final int y545 = 2131035938;

		public static final int y546 = 2131035939;

		public static final int y547 = 2131035940;

		public static final int y548 = 2131035941;

		public static final int y549 = 2131035942;

		public static final int y550 = 2131035943;

		public static final int y551 = 2131035944;

		public static final int y552 = 2131035945;

		public static final int y553 = 2131035946;

		public static final int y554 = 2131035947;

		public static final int y555 = 2131035948;

		public static final int y556 = 2131035949;

		public static final int y557 = 2131035950;

		public static final int y558 = 2131035951;

		public static final int y559 = 2131035952;

		public static final int y560 = 2131035953;

		public static final int y561 = 2131035954;

		public static final int y562 = 2131035955;

		public static final int y563 = 2131035956;

		public static final int y564 = 2131035957;

		public static final int y565 = 2131035958;

		public static final int y566 = 2131035959;

		public static final int y567 = 2131035960;

		public static final int y568 = 2131035961;

		public static final int y569 = 2131035962;

		public static final int y570 = 2131035963;

		public static final int y571 = 2131035964;

		public static final int y572 = 2131035965;

		public static final int y573 = 2131035966;

		public static final int y574 = 2131035967;

		public static final int y575 = 2131035968;

		public static final int y576 = 2131035969;

		public static final int y577 = 2131035970;

		public static final int y578 = 2131035971;

		public static final int y579 = 2131035972;

		public static final int y580 = 2131035973;

		public static final int y581 = 2131035974;

		public static final int y582 = 2131035975;

		public static final int y583 = 2131035976;

		public static final int y584 = 2131035977;

		public static final int y585 = 2131035978;

		public static final int y586 = 2131035979;

		public static final int y587 = 2131035980;

		public static final int y588 = 2131035981;

		public static final int y589 = 2131035982;

		public static final int y590 = 2131035983;

		public static final int y591 = 2131035984;

		public static final int y592 = 2131035985;

		public static final int y593 = 2131035986;

		public static final int y594 = 2131035987;

		public static final int y595 = 2131035988;

		public static final int y596 = 2131035989;

		public static final int y597 = 2131035990;

		public static final int y598 = 2131035991;

		public static final int y599 = 2131035992;

		public static final int y600 = 2131035993;

		public static final int y601 = 2131035994;

		public static final int y602 = 2131035995;

		public static final int y603 = 2131035996;

		public static final int y604 = 2131035997;

		public static final int y605 = 2131035998;

		public static final int y606 = 2131035999;

		public static final int y607 = 2131036000;

		public static final int y608 = 2131036001;

		public static final int y609 = 2131036002;

		public static final int y610 = 2131036003;

		public static final int y611 = 2131036004;

		public static final int y612 = 2131036005;

		public static final int y613 = 2131036006;

		public static final int y614 = 2131036007;

		public static final int y615 = 2131036008;

		public static final int y616 = 2131036009;

		public static final int y617 = 2131036010;

		public static final int y618 = 2131036011;

		public static final int y619 = 2131036012;

		public static final int y620 = 2131036013;

		public static final int y621 = 2131036014;

		public static final int y622 = 2131036015;

		public static final int y623 = 2131036016;

		public static final int y624 = 2131036017;

		public static final int y625 = 2131036018;

		public static final int y626 = 2131036019;

		public static final int y627 = 2131036020;

		public static final int y628 = 2131036021;

		public static final int y629 = 2131036022;

		public static final int y630 = 2131036023;

		public static final int y631 = 2131036024;

		public static final int y632 = 2131036025;

		public static final int y633 = 2131036026;

		public static final int y634 = 2131036027;

		public static final int y635 = 2131036028;

		public static final int y636 = 2131036029;

		public static final int y637 = 2131036030;

		public static final int y638 = 2131036031;

		public static final int y639 = 2131036032;

		public static final int y640 = 2131036033;

		public static final int y641 = 2131036034;

		public static final int y642 = 2131036035;

		public static final int y643 = 2131036036;

		public static final int y644 = 2131036037;

		public static final int y645 = 2131036038;

		public static final int y646 = 2131036039;

		public static final int y647 = 2131036040;

		public static final int y648 = 2131036041;

		public static final int y649 = 2131036042;

		public static final int y650 = 2131036043;

		public static final int y651 = 2131036044;

		public static final int y652 = 2131036045;

		public static final int y653 = 2131036046;

		public static final int y654 = 2131036047;

		public static final int y655 = 2131036048;

		public static final int y656 = 2131036049;

		public static final int y657 = 2131036050;

		public static final int y658 = 2131036051;

		public static final int y659 = 2131036052;

		public static final int y660 = 2131036053;

		public static final int y661 = 2131036054;

		public static final int y662 = 2131036055;

		public static final int y663 = 2131036056;

		public static final int y664 = 2131036057;

		public static final int y665 = 2131036058;

		public static final int y666 = 2131036059;

		public static final int y667 = 2131036060;

		public static final int y668 = 2131036061;

		public static final int y669 = 2131036062;

		public static final int y670 = 2131036063;

		public static final int y671 = 2131036064;

		public static final int y672 = 2131036065;

		public static final int y673 = 2131036066;

		public static final int y674 = 2131036067;

		public static final int y675 = 2131036068;

		public static final int y676 = 2131036069;

		public static final int y677 = 2131036070;

		public static final int y678 = 2131036071;

		public static final int y679 = 2131036072;

		public static final int y680 = 2131036073;

		public static final int y681 = 2131036074;

		public static final int y682 = 2131036075;

		public static final int y683 = 2131036076;

		public static final int y684 = 2131036077;

		public static final int y685 = 2131036078;

		public static final int y686 = 2131036079;

		public static final int y687 = 2131036080;

		public static final int y688 = 2131036081;

		public static final int y689 = 2131036082;

		public static final int y690 = 2131036083;

		public static final int y691 = 2131036084;

		public static final int y692 = 2131036085;

		public static final int y693 = 2131036086;

		public static final int y694 = 2131036087;

		public static final int y695 = 2131036088;

		public static final int y696 = 2131036089;

		public static final int y697 = 2131036090;

		public static final int y698 = 2131036091;

		public static final int y699 = 2131036092;

		public static final int y700 = 2131036093;

		public static final int y701 = 2131036094;

		public static final int y702 = 2131036095;

		public static final int y703 = 2131036096;

		public static final int y704 = 2131036097;

		public static final int y705 = 2131036098;

		public static final int y706 = 2131036099;

		public static final int y707 = 2131036100;

		public static final int y708 = 2131036101;

		public static final int y709 = 2131036102;

		public static final int y710 = 2131036103;

		public static final int y711 = 2131036104;

		public static final int y712 = 2131036105;

		public static final int y713 = 2131036106;

		public static final int y714 = 2131036107;

		public static final int y715 = 2131036108;

		public static final int y716 = 2131036109;

		public static final int y717 = 2131036110;

		public static final int y718 = 2131036111;

		public static final int y719 = 2131036112;

		public static final int y720 = 2131036113;

		public static final int y721 = 2131036114;

		public static final int y722 = 2131036115;

		public static final int y723 = 2131036116;

		public static final int y724 = 2131036117;

		public static final int y725 = 2131036118;

		public static final int y726 = 2131036119;

		public static final int y727 = 2131036120;

		public static final int y728 = 2131036121;

		public static final int y729 = 2131036122;

		public static final int y730 = 2131036123;

		public static final int y731 = 2131036124;

		public static final int y732 = 2131036125;

		public static final int y733 = 2131036126;

		public static final int y734 = 2131036127;

		public static final int y735 = 2131036128;

		public static final int y736 = 2131036129;

		public static final int y737 = 2131036130;

		public static final int y738 = 2131036131;

		public static final int y739 = 2131036132;

		public static final int y740 = 2131036133;

		public static final int y741 = 2131036134;

		public static final int y742 = 2131036135;

		public static final int y743 = 2131036136;

		public static final int y744 = 2131036137;

		public static final int y745 = 2131036138;

		public static final int y746 = 2131036139;

		public static final int y747 = 2131036140;

		public static final int y748 = 2131036141;

		public static final int y749 = 2131036142;

		public static final int y750 = 2131036143;

		public static final int y751 = 2131036144;

		public static final int y752 = 2131036145;

		public static final int y753 = 2131036146;

		public static final int y754 = 2131036147;

		public static final int y755 = 2131036148;

		public static final int y756 = 2131036149;

		public static final int y757 = 2131036150;

		public static final int y758 = 2131036151;

		public static final int y759 = 2131036152;

		public static final int y760 = 2131036153;

		public static final int y761 = 2131036154;

		public static final int y762 = 2131036155;

		public static final int y763 = 2131036156;

		public static final int y764 = 2131036157;

		public static final int y765 = 2131036158;

		public static final int y766 = 2131036159;

		public static final int y767 = 2131036160;

		public static final int y768 = 2131036161;

		public static final int y769 = 2131036162;

		public static final int y770 = 2131036163;

		public static final int y771 = 2131036164;

		public static final int y772 = 2131036165;

		public static final int y773 = 2131036166;

		public static final int y774 = 2131036167;

		public static final int y775 = 2131036168;

		public static final int y776 = 2131036169;

		public static final int y777 = 2131036170;

		public static final int y778 = 2131036171;

		public static final int y779 = 2131036172;

		public static final int y780 = 2131036173;

		public static final int y781 = 2131036174;

		public static final int y782 = 2131036175;

		public static final int y783 = 2131036176;

		public static final int y784 = 2131036177;

		public static final int y785 = 2131036178;

		public static final int y786 = 2131036179;

		public static final int y787 = 2131036180;

		public static final int y788 = 2131036181;

		public static final int y789 = 2131036182;

		public static final int y790 = 2131036183;

		public static final int y791 = 2131036184;

		public static final int y792 = 2131036185;

		public static final int y793 = 2131036186;

		public static final int y794 = 2131036187;

		public static final int y795 = 2131036188;

		public static final int y796 = 2131036189;

		public static final int y797 = 2131036190;

		public static final int y798 = 2131036191;

		public static final int y799 = 2131036192;

		/**
		 * Last constant of the y series and of the list.
		 */
		public static final int y800 = 2131036193;

		static {
			// Gives each of the five blank finals its only value; the statements have no
			// dependencies on each other, so their order does not matter, but leaving one out or
			// assigning one twice fails to build.
			x100 = 2131034213;
			x5 = 2131034118;
			x80 = 2131034193;
			x800 = 2131034913;
			y480 = 2131035873;
		}

		/**
		 * Leaves field null, so decode on such an instance cannot build its polynomials; decode
		 * needs the constructor that takes a GaloisField.
		 */
		public Dimens() {
		}

		/**
		 * The field over which received words are interpreted; it also selects the syndrome offset
		 * and the extra Forney factor through the fieldPoly301 comparison.
		 */
		private GaloisField field;

		public Dimens(GaloisField field) {
			// Stores the reference as given; a null field is not rejected here and only fails once
			// decode uses it.
			this.field = field;
		}

		public final void decode(int[] received,
								 int twoS) throws ReedSolomonException {
			// Treats received as a polynomial with received[0] as the highest-degree term; if
			// received[0] is nonzero the constructor keeps the array itself rather than a copy.
			AppResources3 poly = new AppResources3(field, received);
			// twoS is the number of syndromes computed, one per check symbol; zero gives an empty
			// array, every check passes trivially and the method returns without change.
			int[] syndromeCoefficients = new int[twoS];
			boolean noError = true;
			// The Data Matrix field (fieldPoly301) selects syndromes at expTable[1..twoS] instead of expTable[0..twoS-1]. The
			// same flag adds a factor in Forney's step, so the two uses must stay in step.
			boolean dataMatrix = this.field.equals(GaloisField.fieldPoly301);
			// Each syndrome is the received polynomial evaluated at a successive power of the
			// generator taken from expTable.
			for (int i = 0; i < twoS; i++) {
				int eval = poly.evaluateAt(this.field.expTable[dataMatrix ? i + 1 : i]);
				// Stores syndrome i at index twoS - 1 - i, making syndrome 0 the constant term of
				// the syndrome polynomial; with twoS = 4, i = 0 lands at index 3 and i = 3 at
				// index 0.
				syndromeCoefficients[syndromeCoefficients.length - 1 - i] = eval;
				// Any nonzero syndrome means the word is not a valid codeword, so correction must
				// run.
				if (eval != 0) {
					noError = false;
				}
			}
			// All syndromes zero: received is left untouched.
			if (noError) {
				return;
			}
			// Building through the constructor strips leading zeros, so the syndrome polynomial's
			// degree can be lower than twoS - 1.
			AppResources3 syndrome = new AppResources3(field, syndromeCoefficients);
			// Passed as the starting dividend of the Euclidean loop, with degree twoS and
			// coefficient 1 as the arguments.
			AppResources3 monomial = field.buildMonomial(twoS, 1);

			// Extended Euclidean algorithm; rLast starts as the higher-degree polynomial
			AppResources3 rLast = monomial;
			AppResources3 r = syndrome;
			// Compares degrees (length - 1) and swaps if needed so the loop always divides the
			// higher-degree polynomial by the lower one.
			if (rLast.coefficients.length - 1 < r.coefficients.length - 1) {
				AppResources3 temp = rLast;
				rLast = r;
				r = temp;
			}
			// Starting values so that each remainder r equals s times the first rLast plus t times
			// the first r; t ends up as the unnormalised error locator.
			AppResources3 sLast = field.one;
			AppResources3 s = field.zero;
			AppResources3 tLast = field.zero;
			AppResources3 t = field.one;
			// Stops once the remainder's degree falls below twoS / 2 with integer division; for
			// twoS = 10 that means degree 4 or less, and for twoS = 7 degree 2 or less.
			while (r.coefficients.length - 1 >= twoS / 2) {
				// Shifts the previous two steps down one slot before computing the next remainder,
				// quotient and Bezout coefficients.
				AppResources3 rLastLast = rLast;
				AppResources3 sLastLast = sLast;
				AppResources3 tLastLast = tLast;
				rLast = r;
				sLast = s;
				tLast = t;
				// A zero previous remainder cannot serve as a divisor, so the word is reported as
				// uncorrectable with ReedSolomonException.
				if (rLast.coefficients[0] == 0) {
					throw new ReedSolomonException("r_{i-1} was zero");
				}
				// r begins as the dividend from two steps back and is reduced in place by the
				// division loop below until it becomes the remainder.
				r = rLastLast;
				AppResources3 quotient = field.zero;
				int rLastDegree = rLast.coefficients.length - 1;
				// With rLastDegree equal to length - 1, the index length - 1 - rLastDegree is
				// always 0, so this reads the leading coefficient of the divisor.
				int denominatorLeadingTerm = rLast.coefficients[rLast.coefficients.length - 1 - rLastDegree];
				if (denominatorLeadingTerm == 0) {
					throw new ArithmeticException();
				}
				// Takes the field inverse of the divisor's leading coefficient as expTable[255 -
				// log], so every division step below becomes a multiplication.
				int dltInverse = field.expTable[255 - field.logTable[denominatorLeadingTerm]];
				// Both are declared without values; the loop body assigns them before the update
				// clause reads them, which is why they live outside the for header.
				int degreeDiff;
				int scale;
				// Long division: each pass picks the term that cancels r's leading coefficient,
				// adds it to quotient, and the update subtracts rLast times that term from r; it
				// ends when r's degree drops below rLast's or r becomes zero.
				for (; r.coefficients.length - 1 >= rLast.coefficients.length - 1 && r.coefficients[0] != 0;
						r = r.addOrSubtract(rLast.multiplyByMonomial(degreeDiff, scale))) {
					// Example: r of degree 7 and rLast of degree 4 give degreeDiff 3, so the term
					// scale·x^3 times rLast matches r's degree exactly.
					degreeDiff = r.coefficients.length - 1 - (rLast.coefficients.length - 1);
					int rDegree = r.coefficients.length - 1;
					// r.coefficients[length - 1 - rDegree] is index 0, r's leading coefficient,
					// divided by rLast's leading coefficient through dltInverse.
					scale = field.multiply(r.coefficients[r.coefficients.length - 1 - rDegree], dltInverse);
					// Accumulates the quotient term by term; terms of different degree never
					// collide, since each pass lowers r's degree.
					quotient = quotient.addOrSubtract(field.buildMonomial(degreeDiff, scale));
				}
				// Updates the Bezout coefficients as quotient times the previous value combined
				// with the one before; addOrSubtract serves for the subtraction the recurrence
				// needs.
				s = quotient.multiply(sLast).addOrSubtract(sLastLast);
				t = quotient.multiply(tLast).addOrSubtract(tLastLast);
			}
			// The constant term of t, at the last index, is sigma-tilde evaluated at 0; it must be
			// nonzero to normalise the locator.
			int sigmaTildeAtZero = t.coefficients[t.coefficients.length - 1];
			if (sigmaTildeAtZero == 0) {
				throw new ReedSolomonException("sigmaTilde(0) was zero");
			}
			if (sigmaTildeAtZero == 0) {
				throw new ArithmeticException();
			}
			// Scaling both t and r by the inverse of t(0) makes the locator's constant term equal
			// to 1 while keeping the ratio between locator and evaluator, which Forney's formula
			// depends on.
			int inverse = field.expTable[255 - field.logTable[sigmaTildeAtZero]];
			AppResources3[] sigmaOmega = {t.multiplyScalar(inverse), r.multiplyScalar(inverse)};
			AppResources3 sigma = sigmaOmega[0];
			AppResources3 omega = sigmaOmega[1];

			// This is a direct application of Chien's search
			int numErrors = sigma.coefficients.length - 1;
			int[] errorLocations;
			// With one error, sigma(x) = c·x + 1 after normalisation, whose root is c⁻¹; the error
			// location is the inverse of that root, which is c itself, read from index length - 2.
			if (numErrors == 1) {
				// shortcut
				errorLocations = new int[1];
				errorLocations[0] = sigma.coefficients[sigma.coefficients.length - 1 - 1];
			} else {
				// numErrors equals the locator's degree; an error count of zero would create an
				// empty array and correct nothing.
				errorLocations = new int[numErrors];
				int e = 0;
				// Tries every nonzero field element from 1 to 255 as a root and stops early once
				// numErrors roots are found; 0 is never tried because sigma(0) is 1.
				for (int i = 1; i < 256 && e < numErrors; i++) {
					if (sigma.evaluateAt(i) == 0) {
						if (i == 0) {
							throw new ArithmeticException();
						}
						// A root of sigma is the inverse of an error location, so the location
						// stored is the root's inverse.
						errorLocations[e] = field.expTable[255 - field.logTable[i]];
						e++;
					}
				}
				// A locator with fewer roots in the field than its degree cannot describe real
				// error positions, so the word is rejected as uncorrectable.
				if (e != numErrors) {
					throw new ReedSolomonException("Error locator degree does not match number of roots");
				}
			}

			// This is directly applying Forney's Formula
			int s2 = errorLocations.length;
			// One magnitude per location, filled in the same order, so errorLocations[i] and
			// errorMagnitudes[i] describe the same error.
			int[] errorMagnitudes = new int[s2];
			for (int i = 0; i < s2; i++) {
				int location = errorLocations[i];
				if (location == 0) {
					throw new ArithmeticException();
				}
				// X_i inverse, used both to evaluate the evaluator polynomial and to form the
				// denominator product.
				int xiInverse = field.expTable[255 - field.logTable[location]];
				int denominator = 1;
				// The denominator is the product over every other location j of (1 + X_j·X_i⁻¹);
				// with three locations, i = 0 multiplies the factors for j = 1 and j = 2.
				for (int j = 0; j < s2; j++) {
					if (i != j) {
						int term = field.multiply(errorLocations[j], xiInverse);
						// Flips the lowest bit of term, so term 6 becomes 7 and term 7 becomes 6;
						// this is the value the code uses as 1 + term in the field.
						int termPlus1 = (term & 0x1) == 0 ? term | 1 : term & ~1;
						denominator = field.multiply(denominator, termPlus1);
					}
				}
				// The evaluator polynomial at X_i⁻¹ forms the numerator of Forney's formula.
				int evaluated = omega.evaluateAt(xiInverse);
				if (denominator == 0) {
					throw new ArithmeticException();
				}
				// Magnitude equals the numerator times the field inverse of the denominator, the
				// inverse again taken as expTable[255 - log].
				errorMagnitudes[i] = field.multiply(evaluated,
										   field.expTable[255 - field.logTable[denominator]]);
				// For the fieldPoly301 case the syndromes started one power higher, and this extra
				// factor of X_i⁻¹ compensates; changing one without the other gives wrong
				// magnitudes.
				if (dataMatrix) {
					errorMagnitudes[i] = field.multiply(errorMagnitudes[i], xiInverse);
				}
			}

			for (int i = 0; i < errorLocations.length; i++) {
				int lastIndex = received.length - 1;
				int location = errorLocations[i];
				if (location == 0) {
					throw new IllegalArgumentException();
				}
				// A location equal to generator^k marks the coefficient of x^k, stored at index
				// length - 1 - k; with received length 26 and log 3 the fix goes to index 22.
				int position = lastIndex - field.logTable[location];
				// A location whose log reaches beyond the array's length points outside the
				// received word, so the correction is abandoned with ReedSolomonException;
				// positions fixed by earlier iterations stay changed.
				if (position < 0) {
					throw new ReedSolomonException("Bad error location");
				}
				// Combines the stored value with the magnitude using the field's add operation,
				// writing straight into the caller's received array.
				received[position] = GaloisField.addOrSubtract(received[position], errorMagnitudes[i]);
			}
		}
	}
	
	/**
	 * Holds int constants plus a reader that turns a square module grid into codeword bytes; an
	 * instance built from a BitMatrix keeps the compacted grid and a parallel grid of read marks.
	 */
	public static final class QrMatrixReader {

		/**
		 * Literal int constants; one is taken from R.drawable.ic_launcher and one, close, is
		 * assigned in the static block.
		 */
		public static final int back = 2130837505;

		public static final int back_drawable_selector = 2130837508;

		public static final int back_press = 2130837509;

		public static final int blue = 2130837695;

		public static final int btnpreview_upload_selector = 2130837511;

		/**
		 * Blank final whose only value, 2130837516, comes from the static block below, so it
		 * cannot be a switch case label.
		 */
		public static final int close;

		public static final int close_press = 2130837518;

		public static final int del = 2130837519;

		public static final int del_press = 2130837520;

		public static final int disconnect = 2130837521;

		public static final int disconnect_press = 2130837522;

		public static final int enter = 2130837525;

		public static final int enter_press = 2130837526;

		public static final int green = 2130837693;

		public static final int home_bk = 2130837548;

		/**
		 * Takes its value from R.drawable.ic_launcher rather than a literal.
		 */
		public static final int ic_launcher = R.drawable.ic_launcher;

		public static final int keyboard = 2130837558;

		public static final int keyboard_press = 2130837559;

		public static final int lightblue_home_bg = 2130837690;

		public static final int lightblue_setting = 2130837699;

		public static final int lightgray_upload = 2130837701;

		public static final int line = 2130837564;

		public static final int loading_background = 2130837566;

		public static final int logo_setting_en = 2130837569;

		public static final int logo_setting_noen = 2130837570;

		public static final int other = 2130837696;

		public static final int progressbar = 2130837596;

		public static final int progressbar_style_background = 2130837597;

		public static final int qrcodescan = 2130837599;

		public static final int rect_lightbluestroke = 2130837603;

		public static final int rect_stroke_black_solid_lightblue = 2130837604;

		public static final int rect_stroke_black_solid_white = 2130837605;

		public static final int rect_stroke_white = 2130837606;

		public static final int rect_stroke_white_solid_white = 2130837607;

		public static final int rect_whitestroke = 2130837608;

		public static final int red = 2130837692;

		public static final int round_lightblue_setting = 2130837611;

		public static final int round_white = 2130837612;

		public static final int roundrect_stroke_lightblue_setting_solid_white = 2130837613;

		public static final int roundrect_stroke_white_solid_lightblue_setting = 2130837614;

		public static final int selecotr_btnexit_pptshow_mark = 2130837619;

		public static final int selector_btnmarkmode_pptshow_mark = 2130837622;

		public static final int selector_del_touchboard = 2130837624;

		public static final int selector_enter_touchboard = 2130837627;

		public static final int selector_keyboard_drawable = 2130837630;

		public static final int selector_monitor_class_monitorbutton = 2130837631;

		public static final int selector_monitor_classinfo_studentitem = 2130837632;

		public static final int selector_round_skyblue_normal_white_press = 2130837634;

		public static final int selnone_filedlg = 2130837698;

		public static final int serverbk = 2130837636;

		public static final int text_selector_blackunsel_lightbluesel = 2130837651;

		public static final int text_selector_btnexit_pptshow_mark = 2130837652;

		public static final int text_selector_gray_login_presswhite = 2130837654;

		public static final int text_selector_gray_presslightblue = 2130837655;

		public static final int text_selector_monitor_classinfo_monitorbutton = 2130837656;

		public static final int text_selector_monitor_classinfo_studentname = 2130837657;

		public static final int text_selector_white_presslightblue = 2130837658;

		public static final int textbgselector = 2130837659;

		public static final int textcolorselector_home = 2130837660;

		public static final int textcolrselector_whiteunsel_redsel = 2130837661;

		public static final int textdrawableleftselecotr = 2130837662;

		public static final int top_btn_filedlg = 2130837697;

		public static final int touchboard = 2130837663;

		public static final int touchboard_press = 2130837664;

		public static final int touchboardbtn_drawable_selector = 2130837665;

		public static final int transparent = 2130837700;

		public static final int uploadbtn_bg_selector = 2130837668;

		public static final int uploadphoto_background_selector = 2130837673;

		public static final int uploadphoto_drawable_selector_global = 2130837675;

		public static final int uploadphoto_global = 2130837676;

		public static final int uploadphoto_press_global = 2130837678;

		public static final int white = 2130837691;

		public static final int yellow = 2130837694;

		/**
		 * Public and mutable; it is set in the constructor before extractModules runs, and
		 * extractBytes reads totalCodewords from it.
		 */
		public Version version;
		/**
		 * Holds the grid after extractModules has removed region borders, not the grid passed to
		 * the constructor.
		 */
		private BitMatrix bitMatrix;
		/**
		 * Same size as bitMatrix; getBit sets a bit here for every module it reads, and
		 * extractBytes skips sweep positions already marked.
		 */
		private BitMatrix markedModules;

		static {
			close = 2130837516;
		}

		/**
		 * Leaves version and both grids null, so extractBytes needs an instance built by the
		 * BitMatrix constructor.
		 */
		public QrMatrixReader() {
		}

		public QrMatrixReader(BitMatrix bitMatrix) throws FormatException {
			int dimension = bitMatrix.dimension;
			// Accepts only even sizes from 10 to 144 inclusive: 12 passes, while 11 (odd) and 146
			// (too large) throw FormatException.
			if (dimension < 10 || dimension > 144 || (dimension & 0x01) != 0) {
				throw FormatException.formatInstance();
			}
			// version has no value yet at this point in the constructor, so Version.forDimensions
			// is always consulted, with the same size for rows and columns.
			version = version != null ? version :
					 Version.forDimensions(bitMatrix.dimension,
										   bitMatrix.dimension);
			// Must run after version is set, because extractModules reads region sizes from
			// version.
			this.bitMatrix = extractModules(bitMatrix);
			// Sized from the compacted grid so that read marks line up with the modules getBit
			// reads.
			markedModules = new BitMatrix(this.bitMatrix.dimension);
		}

		/**
		 * Walks the compacted grid in diagonal sweeps, reading eight modules per byte; the walk
		 * and the four corner cases must together yield exactly version.totalCodewords bytes.
		 */
		public final byte[] extractBytes() throws FormatException {
			byte[] codewordBytes = new byte[version.totalCodewords];
			// The walk starts at row 4, column 0, the anchor of the first sweep.
			int row = 4;
			int column = 0;

			int numRows = bitMatrix.dimension;
			int numColumns = numRows;
			// Each corner pattern is read at most once, guarded by these flags, because the walk
			// can pass the same anchor again.
			boolean corner1Read = false;
			boolean corner2Read = false;
			boolean corner3Read = false;
			boolean corner4Read = false;

			int currentByte = 0;
			do {
				// Corner 1 fires when the walk reaches row numRows at column 0, for any grid size.
				if (row == numRows && column == 0 && !corner1Read) {
					// corner 1
					codewordBytes[currentByte++] = (byte) readCornerA(numRows, numColumns);
					row -= 2;
					column += 2;
					// After a corner byte the anchor moves up two rows and right two columns, just
					// as a regular sweep step does.
					corner1Read = true;
				} else if (row == numRows - 2 && column == 0 && (numColumns & 0x03) != 0 && !corner2Read) {
					// corner 2
					codewordBytes[currentByte++] = (byte) readCornerB(numRows, numColumns);
					row -= 2;
					column += 2;
					corner2Read = true;
				} else if (row == numRows + 4 && column == 2 && (numColumns & 0x07) == 0 && !corner3Read) {
					// corner 3
					codewordBytes[currentByte++] = (byte) readCornerC(numRows, numColumns);
					row -= 2;
					column += 2;
					corner3Read = true;
				} else if (row == numRows - 2 && column == 0 && (numColumns & 0x07) == 4 && !corner4Read) {
					// corner 4
					codewordBytes[currentByte++] = (byte) readCornerD(numRows, numColumns);
					row -= 2;
					column += 2;
					corner4Read = true;
				} else {
					// sweep upward diagonally, inserting successive characters...
					do {
						// Reads a byte only when the anchor is inside the grid and its module has
						// not been marked by an earlier read; the mark test picks word rowSize·row
						// + column / 32 and bit column % 32, so column 37 is bit 5 of word 1.
						if (row < numRows && column >= 0
								&& ((markedModules.bits[markedModules.rowSize * row + (column >> 5)] >>> (column & 0x1f)) & 1) == 0) {
							// Writing past totalCodewords would throw
							// ArrayIndexOutOfBoundsException before the count check below runs.
							codewordBytes[currentByte++] = (byte) readModule(row, column, numRows, numColumns);
						}
						// An upward sweep moves the anchor two rows up and two columns right per
						// step.
						row -= 2;
						column += 2;
					} while (row >= 0 && column < numColumns);
					// Moving one row down and three columns right sets the anchor for the downward
					// sweep that follows.
					row += 1;
					column += 3;

					// and then sweep downward diagonally, inserting successive characters, ...
					do {
						// Same bounds and mark test as the upward sweep, mirrored for the downward
						// direction.
						if (row >= 0 && column < numColumns
								&& ((markedModules.bits[markedModules.rowSize * row + (column >> 5)] >>> (column & 0x1f)) & 1) == 0) {
							codewordBytes[currentByte++] = (byte) readModule(row, column, numRows, numColumns);
						}
						// A downward sweep moves two rows down and two columns left per step.
						row += 2;
						column -= 2;
					} while (row < numRows && column >= 0);
					// Three rows down and one column right starts the next upward sweep.
					row += 3;
					column += 1;
				}
			} while (row < numRows || column < numColumns);
			// A byte count other than totalCodewords means the grid did not match the version's
			// layout, reported as FormatException.
			if (currentByte != version.totalCodewords) {
				throw FormatException.formatInstance();
			}
			return codewordBytes;
		}

		/**
		 * <p>Reads a bit of the mapping matrix accounting for boundary wrapping.</p>
		 *
		 * @param row Row to read in the mapping matrix
		 * @param column Column to read in the mapping matrix
		 * @param numRows Number of rows in the mapping matrix
		 * @param numColumns Number of columns in the mapping matrix
		 * @return value of the given bit in the mapping matrix
		 */
		private boolean getBit(int row, int column, int numRows, int numColumns) {
			// A negative row wraps to the bottom and shifts the column by 4 - ((numRows + 4) & 7);
			// with numRows 10, (14 & 7) is 6, so row -1, column 5 becomes row 9, column 3.
			if (row < 0) {
				row += numRows;
				column += 4 - ((numRows + 4) & 0x07);
			}
			// A negative column wraps to the right edge and shifts the row by 4 - ((numColumns +
			// 4) & 7); with numColumns 12, (16 & 7) is 0, so column -1, row 3 becomes column 11,
			// row 7.
			if (column < 0) {
				column += numColumns;
				row += 4 - ((numColumns + 4) & 0x07);
			}
			// Marks the module before returning its value, so every read, in a corner or a sweep,
			// is visible to later mark tests in extractBytes.
			markedModules.bits[markedModules.rowSize * row + (column >> 5)] |= 1 << (column & 0x1f);
			// Reads the same word and bit position from bitMatrix that was just marked in
			// markedModules.
			return ((bitMatrix.bits[bitMatrix.rowSize * row + (column >> 5)] >>> (column & 0x1f)) & 1) != 0;
		}

		/**
		 * <p>Reads the 8 bits of the standard placement pattern.</p>
		 *
		 * @param row Current row in the input bit matrix
		 * @param column Current column in the input bit matrix
		 * @param numRows Number of rows in the input bit matrix
		 * @param numColumns Number of columns in the input bit matrix
		 * @return byte from the placement pattern
		 */
		private int readModule(int row, int column, int numRows, int numColumns) {
			// Builds the byte most significant bit first from an eight-module shape ending at
			// (row, column): two modules two rows up, three one row up and three on the anchor
			// row, with the anchor itself as the lowest bit.
			int currentByte = 0;
			// Coordinates may go negative near the top or left edge; getBit wraps them, so the
			// shape can continue on the opposite side of the grid.
			currentByte |= getBit(row - 2, column - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(row - 2, column - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(row - 1, column - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(row - 1, column - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(row - 1, column, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(row, column - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(row, column - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(row, column, numRows, numColumns) ? 1 : 0;
			return currentByte;
		}

		/**
		 * Corner 1 byte: the first three modules of the bottom row, then the last two modules of
		 * the top row, then the last column in rows 1 to 3.
		 */
		private int readCornerA(int numRows, int numColumns) {
			int currentByte = 0;
			// Each getBit call marks its module, so the sweeps later skip any anchor these corner
			// reads already consumed.
			currentByte |= getBit(numRows - 1, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(numRows - 1, 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(numRows - 1, 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(1, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(2, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(3, numColumns - 1, numRows, numColumns) ? 1 : 0;
			return currentByte;
		}

		/**
		 * Corner 2 byte: the bottom three modules of column 0, then the last four modules of the
		 * top row, then row 1 of the last column.
		 */
		private int readCornerB(int numRows, int numColumns) {
			int currentByte = 0;
			currentByte |= getBit(numRows - 3, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(numRows - 2, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(numRows - 1, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 4, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 3, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(1, numColumns - 1, numRows, numColumns) ? 1 : 0;
			return currentByte;
		}

		/**
		 * Corner 3 byte: the two bottom corners, then the last three columns of row 0 and of row
		 * 1.
		 */
		private int readCornerC(int numRows, int numColumns) {
			int currentByte = 0;
			currentByte |= getBit(numRows - 1, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(numRows - 1, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 3, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(1, numColumns - 3, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(1, numColumns - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(1, numColumns - 1, numRows, numColumns) ? 1 : 0;
			return currentByte;
		}

		/**
		 * Corner 4 byte: the bottom three modules of column 0, then the last two modules of the
		 * top row, then the last column in rows 1 to 3.
		 */
		private int readCornerD(int numRows, int numColumns) {
			int currentByte = 0;
			currentByte |= getBit(numRows - 3, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(numRows - 2, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(numRows - 1, 0, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 2, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(0, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(1, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(2, numColumns - 1, numRows, numColumns) ? 1 : 0;
			currentByte <<= 1;
			currentByte |= getBit(3, numColumns - 1, numRows, numColumns) ? 1 : 0;
			return currentByte;
		}

		/**
		 * Copies only the interior of each data region into a new grid, dropping a one-module
		 * border on every side of every region.
		 */
		private BitMatrix extractModules(BitMatrix bitMatrix) {
			// Rows and columns come from version; only the row count is checked against the
			// incoming grid.
			int dimension = version.symbolSizeRows;
			int width = version.symbolSizeColumns;
			// A grid whose size differs from the version's row count is rejected with
			// IllegalArgumentException.
			if (bitMatrix.dimension != dimension) {
				throw new IllegalArgumentException("Dimension of bitMarix must match the version size");
			}

			int dataRegionSizeRows = version.regionHeight;
			int dataRegionSizeColumns = version.regionWidth;

			// Integer division of the full size, borders included, by the region size; with size
			// 10 and region height 8 there is one region row.
			int numDataRegionsRow = dimension / dataRegionSizeRows;
			int numDataRegionsColumn = width / dataRegionSizeColumns;

			int sizeDataRegionRow = numDataRegionsRow * dataRegionSizeRows;

			// The new grid is square, using the row-based size for both dimensions.
			BitMatrix modules = new BitMatrix(sizeDataRegionRow);
			for (int dataRegionRow = 0; dataRegionRow < numDataRegionsRow; ++dataRegionRow) {
				int dataRegionRowOffset = dataRegionRow * dataRegionSizeRows;
				for (int dataRegionColumn = 0; dataRegionColumn < numDataRegionsColumn; ++dataRegionColumn) {
					int dataRegionColumnOffset = dataRegionColumn * dataRegionSizeColumns;
					for (int i = 0; i < dataRegionSizeRows; ++i) {
						// Each earlier region row took regionHeight + 2 rows of the input, and the
						// +1 skips this region's top border; with height 8, region 1 row i is read
						// from input row 11 + i and written to row 8 + i.
						int readRowOffset = dataRegionRow * (dataRegionSizeRows + 2) + 1 + i;
						int writeRowOffset = dataRegionRowOffset + i;
						for (int j = 0; j < dataRegionSizeColumns; ++j) {
							// Same offset rule for columns: regionWidth + 2 per earlier region
							// plus 1 for the left border.
							int readColumnOffset = dataRegionColumn * (dataRegionSizeColumns + 2) + 1 + j;
							// Only set modules are copied; the new grid starts clear, so unset
							// modules need no write.
							if (((bitMatrix.bits[bitMatrix.rowSize * readRowOffset + (readColumnOffset >> 5)] >>> (readColumnOffset & 0x1f)) & 1) != 0) {
								int writeColumnOffset = dataRegionColumnOffset + j;
								modules.bits[modules.rowSize * writeRowOffset + (writeColumnOffset >> 5)] |= 1 << (writeColumnOffset & 0x1f);
							}
						}
					}
				}
			}
			return modules;
		}
	}
	
	/**
	 * Holds int constants, some from R.layout and some literal, plus a version number, an int
	 * array and two ResultPoint values.
	 */
	public final static class Layouts {

		/**
		 * Takes its value from R.layout.activity_main instead of a literal.
		 */
		public static final int activity_main = R.layout.activity_main;

		/**
		 * This and the next blank finals get their only values in the static block below.
		 */
		public static final int inputipdialog;

		public static final int inputtextwindow;

		public static final int loading_dialog = 2130903072;

		public static final int loadingdialog;

		public static final int optionitem;

		public static final int optionitems;

		/**
		 * Set only by the five-argument constructor; the no-arg constructor leaves it 0 and both
		 * references null.
		 */
		public int versionNumber;

		public int[] alignmentPatternCenters;

		public ResultPoint[] ecBlocks;

		static {
			inputipdialog = 2130903067;
			inputtextwindow = 2130903069;
			loadingdialog = 2130903073;
			optionitem = 2130903075;
			optionitems = 2130903076;
		}

		public Layouts() {
		}

		public Layouts(int versionNumber, int[] alignmentPatternCenters,
					   int topLeftAlignmentX, int bottomLeftAlignmentX, int y) {
			// The alignmentPatternCenters array is stored by reference, so later changes by the
			// caller show through.
			this.versionNumber = versionNumber;
			this.alignmentPatternCenters = alignmentPatternCenters;
			// Both points share the same y and differ only in x, taken from the two x arguments in
			// order.
			this.ecBlocks = new ResultPoint[2];
			this.ecBlocks[0] = new ResultPoint(topLeftAlignmentX, y);
			this.ecBlocks[1] = new ResultPoint(bottomLeftAlignmentX, y);
		}
	}
	
	/**
	 * Not final, unlike its neighbours; holds int constants plus a width and height pair.
	 */
	public static class Ids {

		/**
		 * Literal constant; action_settings instead comes from R.id.action_settings.
		 */
		public static final int MarkOperateMode = 2131361792;

		public static final int action_settings = R.id.action_settings;

		/**
		 * Blank finals from here on are assigned once each in the static block, where their values
		 * are listed.
		 */
		public static final int btnCancel;

		public static final int btnDel;

		public static final int btnEnter;

		public static final int btnOK;

		public static final int btnSend;

		public static final int edtIP;

		public static final int edtInput;

		public static final int frmlRoot = 2131362025;

		public static final int galleyItem = 2131361793;

		public static final int galleyItem_Index = 2131361794;

		public static final int imgvClose;

		public static final int iqclass_dialog_loading_name = 2131362024;

		public static final int iqclass_dialog_progressLinear = 2131362023;

		public static final int lstvTeaching;

		public static final int rltCommand = 2131362013;

		public static final int rltInput = 2131362012;

		public static final int teaching_list_item_textview;

		public static final int txtvPrompt;

		public static final int txtvTextNum;

		public static final int txtvTitle;

		static {
			btnCancel = 2131362005;
			btnDel = 2131362015;
			btnEnter = 2131362014;
			btnOK = 2131362006;
			btnSend = 2131362016;
			edtIP = 2131362004;
			edtInput = 2131362017;
			imgvClose = 2131362002;
			lstvTeaching = 2131362033;
			teaching_list_item_textview = 2131362032;
			txtvPrompt = 2131362026;
			txtvTextNum = 2131362011;
			txtvTitle = 2131362003;
		}
		
		/**
		 * Leaves width and height at 0.
		 */
		public Ids() {}
		public int width;
		public int height;
		/**
		 * Stores the two values as given; no range check is made, so zero or negative sizes are
		 * accepted.
		 */
		public Ids(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Holds int constants plus a grouping of two Ids, a Layouts and a boolean.
	 */
	public static final class Style {

		/**
		 * Both AppBaseTheme and AppTheme take their values from R.style rather than literals.
		 */
		public static final int AppBaseTheme = R.style.AppBaseTheme;

		public static final int AppTheme = R.style.AppTheme;

		/**
		 * Blank final assigned 2131165186 in the static block; loading_dialog below is handled the
		 * same way.
		 */
		public static final int InPutIPDialog;

		public static final int Theme_FloatActivity = 2131165188;

		public static final int TransparentActivity = 2131165189;

		public static final int loading_dialog;

		/**
		 * Set only by the four-argument constructor; the no-arg constructor leaves it false and
		 * the three references null.
		 */
		public boolean mirrored;

		public Ids idsFirst;

		public Ids idsSecond;

		public Layouts version;

		static {
			InPutIPDialog = 2131165186;
			loading_dialog = 2131165187;
		}
		
		public Style() {}

		public Style(Ids idsFirst, Ids idsSecond,
						   Layouts version, boolean mirrored) {
			// Keeps the given objects by reference without copying them, so both Ids and the
			// Layouts stay shared with the caller.
			this.idsFirst = idsFirst;
			this.idsSecond = idsSecond;
			this.version = version;
			this.mirrored = mirrored;
		}
	}
}
