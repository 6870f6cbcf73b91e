package com.netease.mobsecurity;

/**
 * Resource identifiers of this library.
 */
public final class R {
	private R() {
	}

	/**
	 * Resource identifier for a string resource.
	 */
	public static final class string {
		/**
		 * The resource identifier corresponding to a string defined in
		 * strings.xml.
		 */
		public static final int app_name = 0x7f0b0000;

		private string() { //NOPMD
		}
	}

	/**
	 * Resource identifier for a color resource.
	 */
	public static final class color {
		public static final int primary_text_default_material_dark = 0x7f040007;
		public static final int ripple_material_light = 0x7f040008;
		public static final int secondary_text_default_material_dark = 0x7f040009;
		public static final int secondary_text_default_material_light = 0x7f04000a;

		private color() { //NOPMD
		}
	}

	/**
	 * Resource identifier for an ID resource.
	 */
	public static final class id {
		public static final int end = 0x7f07001e;
		public static final int icon = 0x7f070024;
		public static final int none = 0x7f070030;
		public static final int normal = 0x7f070031;
		public static final int title = 0x7f070043;

		private id() { //NOPMD
		}
	}
}
