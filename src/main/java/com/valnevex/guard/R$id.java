/*
 * Holds integer resource identifiers as compile-time constants, each named after its own value.
 */
package com.valnevex.guard;

/**
 * Every field is a static final int set from a literal, so javac inlines the value into any code
 * that reads it. A changed value here only reaches callers after they are recompiled.
 */
public final class R$id {

	/**
	 * Each name repeats its value, so a name and its number can only drift apart if one is edited
	 * without the other.
	 */
	public static final int resId2131230870 = 2131230870;
	public static final int resId2131230837 = 2131230837;
	public static final int resId2131230850 = 2131230850;
	public static final int resId2131230851 = 2131230851;
	public static final int resId2131230856 = 2131230856;
	public static final int resId2131230858 = 2131230858;
	public static final int resId2131230857 = 2131230857;
	public static final int resId2131230859 = 2131230859;
	public static final int resId2131230860 = 2131230860;
	public static final int resId2131230873 = 2131230873;

	public static final int resId2131230877 = 2131230877;
	public static final int resId2131230878 = 2131230878;
	public static final int resId2131230915 = 2131230915;
	public static final int resId2131230903 = 2131230903;
	public static final int resId2131230918 = 2131230918;
	public static final int resId2131230921 = 2131230921;
	public static final int resId2131230930 = 2131230930;
	public static final int resId2131230922 = 2131230922;
	public static final int resId2131230931 = 2131230931;
	public static final int resId2131231035 = 2131231035;
	public static final int resId2131230952 = 2131230952;
	public static final int resId2131230933 = 2131230933;
	public static final int resId2131230954 = 2131230954;
	public static final int resId2131230977 = 2131230977;

	public static final int resId2131231038 = 2131231038;
	public static final int resId2131231037 = 2131231037;
	public static final int resId2131231039 = 2131231039;
	public static final int resId2131231043 = 2131231043;
	public static final int resId2131231042 = 2131231042;
	public static final int resId2131231044 = 2131231044;
	public static final int resId2131231045 = 2131231045;
	public static final int resId2131231108 = 2131231108;
	public static final int resId2131231070 = 2131231070;

	public static final int resId2131231057 = 2131231057;

	public static final int resId2131231060 = 2131231060;

	public static final int resId2131231061 = 2131231061;
	public static final int resId2131231081 = 2131231081;
	public static final int resId2131231083 = 2131231083;
	public static final int resId2131231094 = 2131231094;
	public static final int resId2131231084 = 2131231084;
	public static final int resId2131231101 = 2131231101;
	public static final int resId2131231107 = 2131231107;
	public static final int resId2131231125 = 2131231125;
	public static final int resId2131231123 = 2131231123;
	public static final int resId2131231116 = 2131231116;
	public static final int resId2131231124 = 2131231124;
	public static final int resId2131231126 = 2131231126;
	public static final int resId2131231130 = 2131231130;
	public static final int resId2131231131 = 2131231131;
	public static final int resId2131231132 = 2131231132;
	public static final int resId2131231134 = 2131231134;
	public static final int resId2131231141 = 2131231141;
	public static final int resId2131231142 = 2131231142;
	public static final int resId2131231143 = 2131231143;
	public static final int resId2131231150 = 2131231150;
	public static final int resId2131231163 = 2131231163;
	public static final int resId2131231164 = 2131231164;
	public static final int resId2131231167 = 2131231167;
	public static final int resId2131231166 = 2131231166;
	public static final int resId2131231175 = 2131231175;
	public static final int resId2131231181 = 2131231181;
	public static final int resId2131231611 = 2131231611;
	public static final int resId2131231560 = 2131231560;

	public static final int resId2131231502 = 2131231502;
	public static final int resId2131231485 = 2131231485;
	public static final int resId2131231488 = 2131231488;

	public static final int resId2131231495 = 2131231495;
	public static final int resId2131231514 = 2131231514;
	public static final int resId2131231512 = 2131231512;
	public static final int resId2131231515 = 2131231515;

	public static final int resId2131231522 = 2131231522;
	public static final int resId2131231551 = 2131231551;
	public static final int resId2131231555 = 2131231555;

	public static final int resId2131231557 = 2131231557;
	public static final int resId2131231574 = 2131231574;
	public static final int resId2131231567 = 2131231567;
	public static final int resId2131231564 = 2131231564;
	public static final int resId2131231570 = 2131231570;
	public static final int resId2131231576 = 2131231576;
	public static final int resId2131231575 = 2131231575;
	public static final int resId2131231577 = 2131231577;
	public static final int resId2131231578 = 2131231578;

	public static final int resId2131231593 = 2131231593;
	public static final int resId2131231592 = 2131231592;
	public static final int resId2131231594 = 2131231594;

	public static final int resId2131231554 = 2131231554;

	public static final int resId2131231605 = 2131231605;
	public static final int resId2131231597 = 2131231597;
	public static final int resId2131231599 = 2131231599;
	public static final int resId2131231603 = 2131231603;
	public static final int resId2131231566 = 2131231566;
	public static final int resId2131231606 = 2131231606;
	public static final int resId2131231607 = 2131231607;
	public static final int resId2131231608 = 2131231608;

	public static final int resId2131231565 = 2131231565;
	public static final int resId2131231609 = 2131231609;
	public static final int resId2131231610 = 2131231610;

	public static final int resId2131231651 = 2131231651;
	public static final int resId2131231637 = 2131231637;
	public static final int resId2131231612 = 2131231612;
	public static final int resId2131231649 = 2131231649;
	public static final int resId2131231625 = 2131231625;
	public static final int resId2131231652 = 2131231652;

	public static final int resId2131231618 = 2131231618;
	public static final int resId2131231573 = 2131231573;

	public static final int resId2131231478 = 2131231478;
	public static final int resId2131231634 = 2131231634;
	public static final int resId2131231613 = 2131231613;
	public static final int resId2131231620 = 2131231620;
	public static final int resId2131231129 = 2131231129;

	public static final int resId2131231276 = 2131231276;

	public static final int resId2131231277 = 2131231277;
	public static final int resId2131231288 = 2131231288;

	public static final int resId2131231295 = 2131231295;
	public static final int resId2131231303 = 2131231303;
	public static final int resId2131231459 = 2131231459;
	public static final int resId2131231456 = 2131231456;

	public static final int resId2131231309 = 2131231309;

	public static final int resId2131231475 = 2131231475;

	public static final int resId2131231473 = 2131231473;

	public static final int resId2131231471 = 2131231471;
	public static final int resId2131231472 = 2131231472;

	public static final int resId2131231190 = 2131231190;

	public static final int resId2131231465 = 2131231465;
	public static final int resId2131231466 = 2131231466;

	public static final int resId2131231470 = 2131231470;

	public static final int resId2131231366 = 2131231366;

	public static final int resId2131231474 = 2131231474;
}
