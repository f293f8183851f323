/*
 * Maps the Android device the code runs on to a fixed three-component offset taken from a
 * hard-coded per-model table. detectDeviceModel reads android.os.Build.DEVICE, plus Build.MODEL
 * for one identifier, and walks a single if/else chain of case-insensitive string comparisons. It
 * returns the first matching DeviceModel constant, or UnSupported. getDevicePosition calls
 * detectDeviceModel and switches on the result, building a new Offset3D from float literals, with
 * zeros for UnSupported and for any constant that lacks a case. Nothing is cached or shared
 * between calls, so the two methods need no particular call order and each call repeats the whole
 * lookup.
 */
package app.ar;

/**
 * Has no state of its own; it only groups the enum, the value holder and the two lookups, and
 * because both lookups are static, calling them needs no instance.
 */
public class DevicePositionLookup {

    /**
     * Closed set of models the lookup can name, plus UnSupported as the fallback. A constant only
     * takes effect when a branch in detectDeviceModel returns it and a case in getDevicePosition
     * gives it numbers. A constant with no detection branch is never produced, and one with no
     * case falls to the switch default and yields zeros. Declaration order carries no meaning for
     * either method, since both select by constant rather than by position.
     */
    public enum DeviceModel{
        Asus_Zenfone_AR,
        Asus_ROG_Phone_II,
        Google_Nexus_5X,
        Google_Nexus_6P,
        Google_Pixel,
        Google_Pixel_XL,
        Google_Pixel_2,
        Google_Pixel_2_XL,
        Google_Pixel_3,
        Google_Pixel_3_XL,
        Google_Pixel_3A,
        Google_Pixel_3A_XL,
        Google_Pixel_4,
        Google_Pixel_4_XL,
        HMDGlobal_Nokia_6_2018,
        HMDGlobal_Nokia_61_Plus,
        HMDGlobal_Nokia_7_Plus,
        HMDGlobal_Nokia_8,
        HMDGlobal_Nokia_8_Sirocco,
        Huawei_Honor_8X,
        Huawei_Honor_10,
        Huawei_Honor_View_20,
        Huawei_nova_3,
        Huawei_nova_3i,
        Huawei_P20,
        Huawei_P20_Pro,
        Huawei_P30_Pro,
        Huawei_Porsche_Design_Mate_RS,
        Huawei_Mate_20_Lite,
        Huawei_Mate_20,
        Huawei_Mate_20_PRO,
        Huawei_Mate_20_X,
        LG_G6,
        LG_G7_ThinQ,
        LG_G8X_ThinQ,
        LG_Q6,
        LG_V30,
        LG_V30P,
        LG_V30P_JOJO,
        LG_V35_ThinQ,
        LG_V40,
        Motorola_G5S_Plus,
        Motorola_G6,
        Motorola_G6_Plus,
        Motorola_G7_Plus,
        Motorola_G7_Power,
        Motorola_X4,
        Motorola_Z2_Force,
        Motorola_Z3,
        Motorola_Z3_Play,
        Motorola_moto_z4,
        Motorola_one_zoom,
        Motorola_edge_20,
        Motorola_edge_20_pro,
        OnePlus_3T,
        OnePlus_5,
        OnePlus_5T,
        OnePlus_6,
        OnePlus_6T,
        OnePlus_7,
        OnePlus_7_PRO,
        OnePlus_8,
        OnePlus_8_PRO,
        Samsung_Galaxy_A3_2017,
        Samsung_Galaxy_A5_2017,
        Samsung_Galaxy_A6_2018,
        Samsung_Galaxy_A7_2017,
        Samsung_Galaxy_A7_2018,
        Samsung_Galaxy_A8_2018,
        Samsung_Galaxy_A8P_2018,
        Samsung_Galaxy_A50,
        Samsung_Galaxy_A51,
        Samsung_Galaxy_A70,
        Samsung_Galaxy_J7_2017,
        Samsung_Galaxy_J7_PRO,
        Samsung_Galaxy_Note8,
        Samsung_Galaxy_Note9,
        Samsung_Galaxy_Note10,
        Samsung_Galaxy_Note10P,
        Samsung_Galaxy_Note20,
        Samsung_Galaxy_Note20_Ultra,
        Samsung_Galaxy_S7,
        Samsung_Galaxy_S7_edge,
        Samsung_Galaxy_S8,
        Samsung_Galaxy_S8P,
        Samsung_Galaxy_S9,
        Samsung_Galaxy_S9P,
        Samsung_Galaxy_S10,
        Samsung_Galaxy_S10P,
        Samsung_Galaxy_S10E,
        Samsung_Galaxy_S20_Ultra_5G,
        Samsung_Galaxy_S20_FE,
        Samsung_Galaxy_S21_5G,
        Samsung_Galaxy_S21_Ultra_5G,
        Samsung_Galaxy_Tab_S3,
        Samsung_Galaxy_Tab_S4,
        Samsung_Galaxy_Tab_S6,
        Samsung_Galaxy_Tab_S7_Plus,
        Sony_Xperia_XZ_Premium,
        Sony_Xperia_XZ1,
        Sony_Xperia_XZ1_Compact,
        Sony_Xperia_XZ2,
        Sony_Xperia_XZ2_Compact,
        Sony_Xperia_XZ2_Premium,
        Sony_Xperia_XZ3,
        Sony_Xperia_5,
        Vivo_NEX_A,
        Vivo_NEX_S,
        Xiaomi_Mi_8,
        Xiaomi_Mi_8_SE,
        Xiaomi_Mi_9,
        Xiaomi_Mi_Mix_2S,
        Xiaomi_Mi_Mix_3,
        Xiaomi_Pocophone_F1,
        Xiaomi_Redmi_Note_8,
        /**
         * Produced by detectDeviceModel for a null DEVICE and for any DEVICE that no branch
         * matches, including an empty string; getDevicePosition maps it to (0, 0, 0).
         */
        UnSupported
    }

    /**
     * Plain mutable value holder with public fields, no validation and no equals override, so two
     * instances holding the same numbers are still unequal under equals, which falls back to
     * Object identity.
     */
    public static class Offset3D{
        /**
         * Fields are boxed Float, not primitive float. getDevicePosition fills them by autoboxing
         * float literals, so its results never hold null. A caller may still assign null, after
         * which toString throws a NullPointerException when it unboxes that field.
         */
        public Float xOffset;
        public Float yOffset;
        public Float zOffset;

        /**
         * Stores the three references as given, in x, y, z order. Every table entry in
         * getDevicePosition passes its literals positionally, so reordering these parameters would
         * swap axes in every result without any compile error.
         */
        public Offset3D(Float xOffset, Float yOffset, Float zOffset){
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.zOffset = zOffset;
        }

        /**
         * Unboxes each field with floatValue and concatenates, so Java's float-to-string rules set
         * the digits: new Offset3D(124.29F, -5.46F, 4.5F) prints [x=124.29, y=-5.46, z=4.5], and a
         * 0F field prints as 0.0. All three fields must be non-null when this runs.
         */
        @Override
        public String toString() {
            return "[x=" + xOffset.floatValue() + ", y=" + yOffset.floatValue() + ", z=" + zOffset.floatValue() + "]";
        }
    }

    /**
     * Gets its result in two steps: detectDeviceModel turns the Build identifiers into a constant,
     * then the switch returns the literal triple written for that constant. For example, if
     * detection yields the constant whose case reads new Offset3D(130.835F, -20.293F, 4.937F), the
     * caller receives an object that prints [x=130.835, y=-20.293, z=4.937]. The method never
     * returns null, because every case and the default return a newly built object.
     */
    public static Offset3D getDevicePosition() {
        // detectDeviceModel ends every path by returning a constant, so this value is never null
        // and the switch below cannot fail on a null selector.
        DeviceModel deviceModel = detectDeviceModel();

        // Per-model offsets; models without an entry get a zero offset.
        switch (deviceModel) {
            // Each case builds a fresh Offset3D, so a caller that overwrites the public fields of
            // one result does not affect later calls. Some literals carry more digits than float
            // can hold; they are rounded to the nearest float value, so a printed field may differ
            // from the written literal in its last digits.
            case Asus_Zenfone_AR:
                return new Offset3D(124.29F, -5.46F, 4.5F);
            case Asus_ROG_Phone_II:
                return new Offset3D(148.17F, -25.67F, 4.75F);
            case Google_Nexus_5X:
                // A y of exactly 0F, as here, appears in many entries. It is a real zero stored
                // like any other value, not a marker for missing data, and it prints as 0.0.
                return new Offset3D(126.84911F, 0F, 4.35F);
            case Google_Nexus_6P:
                return new Offset3D(151.79721F, -17.86587F, 4.05F);
            case Google_Pixel:
                return new Offset3D(134.6176F, -15.238614F, 2.45F);
            case Google_Pixel_XL:
                return new Offset3D(146.5079F, -17.85269F, 2.45F);
            case Google_Pixel_2:
                return new Offset3D(136.20502F, -10.253114F, 2.1F);
            case Google_Pixel_2_XL:
                return new Offset3D(142.12329F, -22.491302F, 4.35F);
            case Google_Pixel_3:
                return new Offset3D(130.835F, -20.293F, 4.937F);
            case Google_Pixel_3_XL:
                return new Offset3D(145.58F, -24.0F, 4.937F);
            case Google_Pixel_3A:
                return new Offset3D(135.6F, -19.79F, 5.6F);
            case Google_Pixel_3A_XL:
                return new Offset3D(144.58F, -23.54F, 5.6F);
            case Google_Pixel_4:
                return new Offset3D(128.72F, -22.21F, 5.1F);
            case Google_Pixel_4_XL:
                return new Offset3D(142.665F, -25.87F, 5.1F);

            case HMDGlobal_Nokia_6_2018:
                return new Offset3D(134.41049F, 0F, 4.35F);
            case HMDGlobal_Nokia_61_Plus:
                return new Offset3D(123.0F, 0F, 5.4F);
            case HMDGlobal_Nokia_7_Plus:
                return new Offset3D(141.97F, 0F, 4.75F);
            case HMDGlobal_Nokia_8:
                return new Offset3D(128.42548F, 0F, 4.95F);
            case HMDGlobal_Nokia_8_Sirocco:
                return new Offset3D(123.12234F, 0F, 4.75F);

            case Huawei_Honor_8X:
                return new Offset3D(151.6F, -27.15F, 4.9F);
            case Huawei_Honor_10:
                return new Offset3D(139.00621F, -13.856701F, 1.85F);
            case Huawei_Honor_View_20:
                return new Offset3D(143.72F, -25.0F, 5.05F);
            case Huawei_nova_3:
                return new Offset3D(143.90564F, -24.952562F, 1.65F);
            case Huawei_nova_3i:
                return new Offset3D(145.32356F, -25.157478F, 1.8F);
            case Huawei_P20:
                return new Offset3D(128.3446F, -21.804821F, 1.825F);
            case Huawei_P20_Pro:
                return new Offset3D(131.67342F, -24.142687F, 1.9F);
            case Huawei_P30_Pro:
                return new Offset3D(134.61F, -21.8F, 5.2F);
            case Huawei_Porsche_Design_Mate_RS:
                // This constant has its own detection branch, yet it returns the same zeros as
                // UnSupported. A zero offset alone therefore does not show whether detection
                // succeeded; the result of detectDeviceModel tells the two apart.
                return new Offset3D(0F, 0F, 0F);
            case Huawei_Mate_20_Lite:
                return new Offset3D(144.1F, 0F, 4.8F);
            case Huawei_Mate_20:
                return new Offset3D(124.5F, -5.6F, 5.15F);
            case Huawei_Mate_20_PRO:
                return new Offset3D(134.63F, -6.13F, 5.3F);
            case Huawei_Mate_20_X:
                return new Offset3D(152.789F, -6.0F, 5.075F);

            case LG_G6:
                return new Offset3D(131.96669F, -9.850671F, 2.137F);
            case LG_G7_ThinQ:
                return new Offset3D(123.48536F, 0F, 1.937F);
            case LG_Q6:
                return new Offset3D(130.6665F, -21.600422F, 2.25F);
            // This case and the next two return identical literals. They stay separate cases, so
            // editing the numbers for one of the three constants leaves the other two unchanged.
            case LG_V30:
                return new Offset3D(131.46764F, -5.681077F, 1.88F);
            case LG_V30P:
                return new Offset3D(131.46764F, -5.681077F, 1.88F);
            case LG_V30P_JOJO:
                return new Offset3D(131.46764F, -5.681077F, 1.88F);
            case LG_V35_ThinQ:
                return new Offset3D(129.78311F, -5.769706F, 1.88F);
            case LG_V40:
                // Across the table, y runs from -78.13 to this entry's 12.65, the largest value.
                // Positive y occurs in only seven cases; every other entry has y of zero or below.
                return new Offset3D(138.5F, 12.65F, 4.8F);
            case LG_G8X_ThinQ:
                return new Offset3D(132.18F, -5.688F, 4.2F);

            case Motorola_G5S_Plus:
                return new Offset3D(129.66106F, 4.886475F, 4.4F);
            case Motorola_G6:
                return new Offset3D(128.8F, 5.165F, 5.55F);
            case Motorola_G6_Plus:
                return new Offset3D(134.14789F, 5.015357F, 4.4F);
            case Motorola_G7_Plus:
                return new Offset3D(129.7545F, 4.6677F, 5.15F);
            case Motorola_G7_Power:
                return new Offset3D(138.57F, 0F, 5.65F);
            case Motorola_X4:
                return new Offset3D(116.97F, -4.99F, 5.4F);
            case Motorola_Z2_Force:
                return new Offset3D(130.65468F, 4.826797F, 3.45F);
            case Motorola_Z3:
                return new Offset3D(130.9F, -4.48F, 4.4F);
            // Same literals as the case just above; the two constants share values but can be
            // edited independently.
            case Motorola_Z3_Play:
                return new Offset3D(130.9F, -4.48F, 4.4F);
            case Motorola_moto_z4:
                return new Offset3D(120.9F, 0F, 5.4F);
            case Motorola_one_zoom:
                return new Offset3D(122.46F, 7.053F, 4.4F);
            case Motorola_edge_20:
                return new Offset3D(135.541F, -23.02F, 3.9F);
            case Motorola_edge_20_pro:
                return new Offset3D(132.996F, -23.218F, 4.4F);

            case OnePlus_3T:
                return new Offset3D(133.54817F, 0F, 1.9F);
            case OnePlus_5:
                return new Offset3D(145.39304F, -23.605152F, 4.625F);
            case OnePlus_5T:
                return new Offset3D(144.23239F, -22.387758F, 3.65F);
            case OnePlus_6:
                return new Offset3D(126.04581F, 0F, 4.875F);
            case OnePlus_6T:
                return new Offset3D(126.21638F, 0F, 5.1F);
            case OnePlus_7:
                return new Offset3D(127.48F, 0F, 5.1F);
            case OnePlus_7_PRO:
                return new Offset3D(132.7F, 0F, 5.4F);
            case OnePlus_8:
                return new Offset3D(129.58F, 0F, 5.0F);
            case OnePlus_8_PRO:
                return new Offset3D(129.3F, 0F, 5.25F);

            case Samsung_Galaxy_A3_2017:
                return new Offset3D(111.43F, 0F, 3.95F);
            case Samsung_Galaxy_A5_2017:
                return new Offset3D(123.75073F, 0F, 2.15F);
            case Samsung_Galaxy_A6_2018:
                return new Offset3D(131.1F, 0F, 2.05F);
            case Samsung_Galaxy_A7_2017:
                return new Offset3D(133.93422F, 0F, 2.15F);
            case Samsung_Galaxy_A7_2018:
                return new Offset3D(136.6F, -26.21F, 4.75F);
            case Samsung_Galaxy_A8_2018:
                return new Offset3D(125.6985F, 0F, 2.4F);
            case Samsung_Galaxy_A8P_2018:
                return new Offset3D(136.29884F, 0F, 2.35F);
            case Samsung_Galaxy_A50:
                return new Offset3D(136.96F, -25.08F, 4.85F);
            case Samsung_Galaxy_A51:
                return new Offset3D(137.843F, -25.1F, 4.95F);
            case Samsung_Galaxy_A70:
                return new Offset3D(143.84F, -26.25F, 4.95F);
            case Samsung_Galaxy_J7_2017:
                return new Offset3D(135.35F, 0F, 5.0F);
            case Samsung_Galaxy_J7_PRO:
                return new Offset3D(135.35F, 0F, 5.0F);
            case Samsung_Galaxy_Note8:
                return new Offset3D(137.76808F, -2.790083F, 5.318F);
            case Samsung_Galaxy_Note9:
                return new Offset3D(136.494F, -0.8259F, 5.4F);
            case Samsung_Galaxy_Note10:
                return new Offset3D(125.765F, -22.496F, 4.95F);
            case Samsung_Galaxy_Note10P:
                return new Offset3D(138.072F, -25.059F, 4.95F);
            case Samsung_Galaxy_Note20:
                return new Offset3D(137.1F, -37.6F, 5.15F);
            case Samsung_Galaxy_Note20_Ultra:
                return new Offset3D(136.6F, -38.6F, 5.05F);
            case Samsung_Galaxy_S7:
                return new Offset3D(117.92992F, 0F, 2.15F);
            case Samsung_Galaxy_S7_edge:
                return new Offset3D(125.6239F, 0F, 2.05F);
            case Samsung_Galaxy_S8:
                return new Offset3D(124.76853F, 0F, 2.137F);
            case Samsung_Galaxy_S8P:
                return new Offset3D(134.55545F, 0F, 2.064F);
            case Samsung_Galaxy_S9:
                return new Offset3D(120.38774F, 0F, 2.19F);
            case Samsung_Galaxy_S9P:
                return new Offset3D(131.76216F, 0F, 2.19F);
            case Samsung_Galaxy_S10:
                return new Offset3D(126.5F, -5.47F, 4.9F);
            case Samsung_Galaxy_S10P:
                return new Offset3D(132.89F, -5.3056F, 4.9F);
            case Samsung_Galaxy_S10E:
                return new Offset3D(116.554F, -9.4034F, 5.75F);
            case Samsung_Galaxy_S20_Ultra_5G:
                return new Offset3D(138.667F, -24.69F, 5.4F);
            case Samsung_Galaxy_S20_FE:
                return new Offset3D(120.64F, -23.54F, 5.2F);
            case Samsung_Galaxy_S21_5G:
                return new Offset3D(127.176F, -22.58F, 4.95F);
            case Samsung_Galaxy_S21_Ultra_5G:
                return new Offset3D(136.14F, -23.676F, 5.45F);
            // This case and the next three have x between 226.14 and 261.33. Every other non-zero
            // x in the table lies between 103.8349 and 152.789. Across all entries, z stays
            // between 1.05 and 7.05.
            case Samsung_Galaxy_Tab_S3:
                return new Offset3D(226.5F, 0F, 3.0F);
            case Samsung_Galaxy_Tab_S4:
                return new Offset3D(226.14F, 0F, 4.55F);
            case Samsung_Galaxy_Tab_S6:
                return new Offset3D(227.25F, -65.47F, 3.85F);
            case Samsung_Galaxy_Tab_S7_Plus:
                return new Offset3D(261.33F, -78.13F, 1.05F);

            case Sony_Xperia_XZ_Premium:
                return new Offset3D(145.21121F, -26.695267F, 2.15F);
            case Sony_Xperia_XZ1:
                return new Offset3D(136.40059F, -25.048054F, 1.9F);
            case Sony_Xperia_XZ1_Compact:
                return new Offset3D(121.07048F, -22.676931F, 2.85F);
            case Sony_Xperia_XZ2:
                return new Offset3D(108.5F, 0F, 6.55F);
            case Sony_Xperia_XZ2_Compact:
                return new Offset3D(117.15F, 0F, 7.05F);
            case Sony_Xperia_XZ2_Premium:
                return new Offset3D(103.8349F, 0F, 6.95F);
            case Sony_Xperia_XZ3:
                return new Offset3D(113.4F, 0F, 4.95F);
            case Sony_Xperia_5:
                return new Offset3D(126.99F, -34.0F, 5.1F);

            case Vivo_NEX_A:
                return new Offset3D(139.3526F, -23.969093F, 3.49F);
            case Vivo_NEX_S:
                return new Offset3D(139.3526F, -23.969093F, 3.49F);

            case Xiaomi_Mi_8:
                return new Offset3D(126.28837F, -23.749704F, 1.8F);
            case Xiaomi_Mi_8_SE:
                return new Offset3D(119.448296F, -22.910112F, 1.75F);
            case Xiaomi_Mi_9:
                return new Offset3D(132.5F, -23.655F, 4.8F);
            case Xiaomi_Mi_Mix_2S:
                return new Offset3D(122.80481F, -24.05557F, 2.05F);
            case Xiaomi_Mi_Mix_3:
                return new Offset3D(129.95F, -23.57F, 5.25F);
            case Xiaomi_Pocophone_F1:
                return new Offset3D(134.312F, 0F, 5.4F);
            case Xiaomi_Redmi_Note_8:
                return new Offset3D(137.37F, -26.0F, 5.2F);

            case UnSupported:
            // Shared path for UnSupported and for any constant without its own case above. The
            // explicit UnSupported label keeps that constant on this path even if default were
            // later given different behaviour.
            default:
                // Returns a new all-zero object rather than null, so callers can always read the
                // three fields without a null check on the result.
                return new Offset3D(0.0f,0.0f,0.0f);
        }
    }

    /**
     * Resolves the running device by testing Build.DEVICE against string literals with
     * equalsIgnoreCase in one if/else chain, where the first true condition returns. Many branches
     * accept several IDs joined by ||, which short-circuits once one matches. Matching covers the
     * whole string, ignoring only letter case, so "BULLHEAD" matches "bullhead" but "bullhead2"
     * matches nothing. Only the two branches for joan also read MODEL. Any DEVICE that reaches the
     * end of the chain yields UnSupported.
     */
    public static DeviceModel detectDeviceModel() {
        // DEVICE alone decides every branch except the two that test the identifier joan.
        String deviceId = android.os.Build.DEVICE;
        // MODEL is read on every call but consulted only by the two joan branches below; it plays
        // no part for any other identifier.
        String deviceModel = android.os.Build.MODEL;

        // Checked first because each later test calls equalsIgnoreCase on deviceId itself. A null
        // DEVICE therefore ends here with UnSupported and, through getDevicePosition, a zero
        // offset.
        if(deviceId == null) {
            return DeviceModel.UnSupported;
        } else if (deviceId.equalsIgnoreCase("ASUS_A002_1") || deviceId.equalsIgnoreCase("ASUS_A002")) {
            // Either listed spelling returns this constant, in any letter case, so ASUS_A002 and
            // asus_a002 both match; the second test runs only when the first fails.
            return DeviceModel.Asus_Zenfone_AR;
        } else if (deviceId.equalsIgnoreCase("ASUS_I001_1")) {
            return DeviceModel.Asus_ROG_Phone_II;
        } else if (deviceId.equalsIgnoreCase("bullhead")) {
            return DeviceModel.Google_Nexus_5X;
        } else if (deviceId.equalsIgnoreCase("angler")) {
            return DeviceModel.Google_Nexus_6P;
        } else if (deviceId.equalsIgnoreCase("sailfish")) {
            return DeviceModel.Google_Pixel;
        } else if (deviceId.equalsIgnoreCase("marlin")) {
            return DeviceModel.Google_Pixel_XL;
        } else if (deviceId.equalsIgnoreCase("walleye")) {
            return DeviceModel.Google_Pixel_2;
        } else if (deviceId.equalsIgnoreCase("taimen")) {
            return DeviceModel.Google_Pixel_2_XL;
        } else if (deviceId.equalsIgnoreCase("blueline")) {
            return DeviceModel.Google_Pixel_3;
        } else if (deviceId.equalsIgnoreCase("crosshatch")) {
            return DeviceModel.Google_Pixel_3_XL;
        } else if (deviceId.equalsIgnoreCase("sargo")) {
            return DeviceModel.Google_Pixel_3A;
        } else if (deviceId.equalsIgnoreCase("bonito")) {
            return DeviceModel.Google_Pixel_3A_XL;
        } else if (deviceId.equalsIgnoreCase("flame")) {
            return DeviceModel.Google_Pixel_4;
        } else if (deviceId.equalsIgnoreCase("coral")) {
            return DeviceModel.Google_Pixel_4_XL;
        } else if (deviceId.equalsIgnoreCase("PL2") || deviceId.equalsIgnoreCase("PL2_sprout")) {
            // Like several other branches, this one accepts a base ID and the same ID with a
            // suffix. An unlisted suffix, such as a hypothetical PL2_x, matches nothing here and
            // ends as UnSupported, because there is no prefix matching.
            return DeviceModel.HMDGlobal_Nokia_6_2018;
        } else if (deviceId.equalsIgnoreCase("DRG_sprout")) {
            return DeviceModel.HMDGlobal_Nokia_61_Plus;
        } else if (deviceId.equalsIgnoreCase("B2N") || deviceId.equalsIgnoreCase("B2N_sprout")) {
            return DeviceModel.HMDGlobal_Nokia_7_Plus;
        } else if (deviceId.equalsIgnoreCase("NB1")) {
            return DeviceModel.HMDGlobal_Nokia_8;
        } else if (deviceId.equalsIgnoreCase("A1N") || deviceId.equalsIgnoreCase("A1N_sprout")) {
            return DeviceModel.HMDGlobal_Nokia_8_Sirocco;
        } else if (deviceId.equalsIgnoreCase("HWJSN-H") || deviceId.equalsIgnoreCase("HWJSN-HM")) {
            return DeviceModel.Huawei_Honor_8X;
        } else if (deviceId.equalsIgnoreCase("HWCOL")) {
            return DeviceModel.Huawei_Honor_10;
        } else if (deviceId.equalsIgnoreCase("HWPCT")) {
            return DeviceModel.Huawei_Honor_View_20;
        } else if (deviceId.equalsIgnoreCase("HWPAR")) {
            return DeviceModel.Huawei_nova_3;
        } else if (deviceId.equalsIgnoreCase("HWINE")) {
            return DeviceModel.Huawei_nova_3i;
        } else if (deviceId.equalsIgnoreCase("HWEML")) {
            return DeviceModel.Huawei_P20;
        } else if (deviceId.equalsIgnoreCase("HWCLT") || deviceId.equalsIgnoreCase("HW-01K")) {
            return DeviceModel.Huawei_P20_Pro;
        } else if (deviceId.equalsIgnoreCase("HWVOG") || deviceId.equalsIgnoreCase("HW-02L")) {
            return DeviceModel.Huawei_P30_Pro;
        } else if (deviceId.equalsIgnoreCase("HWNEO")) {
            return DeviceModel.Huawei_Porsche_Design_Mate_RS;
        } else if (deviceId.equalsIgnoreCase("HWSNE")) {
            return DeviceModel.Huawei_Mate_20_Lite;
        } else if (deviceId.equalsIgnoreCase("HWHMA")) {
            return DeviceModel.Huawei_Mate_20;
        } else if (deviceId.equalsIgnoreCase("HWLYA")) {
            return DeviceModel.Huawei_Mate_20_PRO;
        } else if (deviceId.equalsIgnoreCase("HWEVR")) {
            return DeviceModel.Huawei_Mate_20_X;
        } else if (deviceId.equalsIgnoreCase("lucye")) {
            return DeviceModel.LG_G6;
        } else if (deviceId.equalsIgnoreCase("judyln")) {
            return DeviceModel.LG_G7_ThinQ;
        } else if (deviceId.equalsIgnoreCase("mh2lm")) {
            return DeviceModel.LG_G8X_ThinQ;
        } else if (deviceId.equalsIgnoreCase("mhn") || deviceId.equalsIgnoreCase("mh")) {
            return DeviceModel.LG_Q6;
        } else if (deviceId.equalsIgnoreCase("joan") && !deviceModel.equalsIgnoreCase("LGV35")) {
            // Reached for DEVICE joan only when MODEL is anything other than LGV35, in any letter
            // case; a MODEL of LGV35 falls through to the next branch.
            return DeviceModel.LG_V30;
        } else if ((deviceId.equalsIgnoreCase("joan") && deviceModel.equalsIgnoreCase("LGV35")) || deviceId.equalsIgnoreCase("L-01K")) {
            // Takes DEVICE joan with MODEL LGV35, and takes L-01K whatever MODEL is. Together with
            // the branch above, the joan tests split on MODEL with no overlap: DEVICE JOAN with
            // MODEL lgv35 fails the first test and passes this one, while DEVICE joan with any
            // other MODEL stops at the first.
            return DeviceModel.LG_V30P;
        } else if (deviceId.equalsIgnoreCase("L-02K")) {
            // Detected as its own constant, though getDevicePosition gives it the same numbers as
            // both joan results.
            return DeviceModel.LG_V30P_JOJO;
        } else if (deviceId.equalsIgnoreCase("judyp")) {
            return DeviceModel.LG_V35_ThinQ;
        } else if (deviceId.equalsIgnoreCase("judypn")) {
            return DeviceModel.LG_V40;
        } else if (deviceId.equalsIgnoreCase("sanders") || deviceId.equalsIgnoreCase("sanders_n") || deviceId.equalsIgnoreCase("sanders_nt")) {
            return DeviceModel.Motorola_G5S_Plus;
        } else if (deviceId.equalsIgnoreCase("ali") || deviceId.equalsIgnoreCase("ali_n")) {
            return DeviceModel.Motorola_G6;
        } else if (deviceId.equalsIgnoreCase("evert") || deviceId.equalsIgnoreCase("evert_n") || deviceId.equalsIgnoreCase("evert_nt")) {
            return DeviceModel.Motorola_G6_Plus;
        } else if (deviceId.equalsIgnoreCase("lake_n")) {
            return DeviceModel.Motorola_G7_Plus;
        } else if (deviceId.equalsIgnoreCase("ocean") || deviceId.equalsIgnoreCase("ocean_n")) {
            return DeviceModel.Motorola_G7_Power;
        } else if (deviceId.equalsIgnoreCase("payton") || deviceId.equalsIgnoreCase("payton_sprout")) {
            return DeviceModel.Motorola_X4;
        } else if (deviceId.equalsIgnoreCase("nash")) {
            return DeviceModel.Motorola_Z2_Force;
        } else if (deviceId.equalsIgnoreCase("messi")) {
            return DeviceModel.Motorola_Z3;
        } else if (deviceId.equalsIgnoreCase("beckham")) {
            return DeviceModel.Motorola_Z3_Play;
        } else if (deviceId.equalsIgnoreCase("foles")) {
            return DeviceModel.Motorola_moto_z4;
        } else if (deviceId.equalsIgnoreCase("parker")) {
            return DeviceModel.Motorola_one_zoom;
        } else if (deviceId.equalsIgnoreCase("berlin")) {
            return DeviceModel.Motorola_edge_20;
        } else if (deviceId.equalsIgnoreCase("pstar")) {
            return DeviceModel.Motorola_edge_20_pro;
        } else if (deviceId.equalsIgnoreCase("OnePlus3T")) {
            return DeviceModel.OnePlus_3T;
        } else if (deviceId.equalsIgnoreCase("OnePlus5")) {
            return DeviceModel.OnePlus_5;
        } else if (deviceId.equalsIgnoreCase("OnePlus5T")) {
            return DeviceModel.OnePlus_5T;
        } else if (deviceId.equalsIgnoreCase("OnePlus6")) {
            return DeviceModel.OnePlus_6;
        } else if (deviceId.equalsIgnoreCase("OnePlus6T") || deviceId.equalsIgnoreCase("OnePlus6TSingle")) {
            return DeviceModel.OnePlus_6T;
        } else if (deviceId.equalsIgnoreCase("OnePlus7")) {
            return DeviceModel.OnePlus_7;
        } else if (deviceId.equalsIgnoreCase("OnePlus7Pro") || deviceId.equalsIgnoreCase("OnePlus7ProTMO")) {
            return DeviceModel.OnePlus_7_PRO;
        } else if (deviceId.equalsIgnoreCase("OnePlus8")) {
            return DeviceModel.OnePlus_8;
        } else if (deviceId.equalsIgnoreCase("OnePlus8Pro")) {
            return DeviceModel.OnePlus_8_PRO;
        } else if (deviceId.equalsIgnoreCase("a3y17lte")) {
            return DeviceModel.Samsung_Galaxy_A3_2017;
        } else if (deviceId.equalsIgnoreCase("a5y17lte") || deviceId.equalsIgnoreCase("a5y17ltecan") || deviceId.equalsIgnoreCase("a5y17ltektt")  ||
        deviceId.equalsIgnoreCase("a5y17ltelgt") || deviceId.equalsIgnoreCase("a5y17lteskt")) {
            // Branches such as this spell out every accepted variant ID in full. Since
            // equalsIgnoreCase matches whole strings only, a new variant needs its own term in the
            // condition, or it ends as UnSupported.
            return DeviceModel.Samsung_Galaxy_A5_2017;
        } else if (deviceId.equalsIgnoreCase("a6elteatt") || deviceId.equalsIgnoreCase("a6eltespr") || deviceId.equalsIgnoreCase("a6lte") || deviceId.equalsIgnoreCase("a6lteks")) {
            return DeviceModel.Samsung_Galaxy_A6_2018;
        } else if (deviceId.equalsIgnoreCase("a7y17lte") || deviceId.equalsIgnoreCase("a7y17lteskt")) {
            return DeviceModel.Samsung_Galaxy_A7_2017;
        } else if (deviceId.equalsIgnoreCase("a7y18lte") || deviceId.equalsIgnoreCase("a7y18lteks")) {
            return DeviceModel.Samsung_Galaxy_A7_2018;
        } else if (deviceId.equalsIgnoreCase("jackpotlte") || deviceId.equalsIgnoreCase("jackpotltecan") || deviceId.equalsIgnoreCase("jackpotlteks")) {
            return DeviceModel.Samsung_Galaxy_A8_2018;
        } else if (deviceId.equalsIgnoreCase("jackpot2lte")) {
            return DeviceModel.Samsung_Galaxy_A8P_2018;
        } else if (deviceId.equalsIgnoreCase("a50")) {
            return DeviceModel.Samsung_Galaxy_A50;
        } else if (deviceId.equalsIgnoreCase("a51") || deviceId.equalsIgnoreCase("a51x") || deviceId.equalsIgnoreCase("a51xq")) {
            return DeviceModel.Samsung_Galaxy_A51;
        } else if (deviceId.equalsIgnoreCase("a70q")) {
            return DeviceModel.Samsung_Galaxy_A70;
        } else if (deviceId.equalsIgnoreCase("j7y17ltektt")) {
            // This branch and the next test different IDs and return different constants, yet
            // getDevicePosition gives both constants the same literals.
            return DeviceModel.Samsung_Galaxy_J7_2017;
        } else if (deviceId.equalsIgnoreCase("j7y17lte")) {
            return DeviceModel.Samsung_Galaxy_J7_PRO;
        } else if (deviceId.equalsIgnoreCase("SC-01K") || deviceId.equalsIgnoreCase("SCV37") ||
                   deviceId.equalsIgnoreCase("greatlte") || deviceId.equalsIgnoreCase("greatlteks") ||
                   deviceId.equalsIgnoreCase("greatqlte") || deviceId.equalsIgnoreCase("greatqltechn") ||
                   deviceId.equalsIgnoreCase("greatqltecmcc") || deviceId.equalsIgnoreCase("greatqltecs") ||
                   deviceId.equalsIgnoreCase("greatqlteue")) {
            return DeviceModel.Samsung_Galaxy_Note8;
        } else if (deviceId.equalsIgnoreCase("SC-01L") || deviceId.equalsIgnoreCase("SCV40") ||
                   deviceId.equalsIgnoreCase("crownlte") || deviceId.equalsIgnoreCase("crownlteks") ||
                   deviceId.equalsIgnoreCase("crownqltechn") || deviceId.equalsIgnoreCase("crownqltecs") ||
                   deviceId.equalsIgnoreCase("crownqltesq") || deviceId.equalsIgnoreCase("crownqlteue")) {
        return DeviceModel.Samsung_Galaxy_Note9;
        } else if (deviceId.equalsIgnoreCase("d1") || deviceId.equalsIgnoreCase("d1q") || deviceId.equalsIgnoreCase("d1x")) {
        return DeviceModel.Samsung_Galaxy_Note10;
        } else if (deviceId.equalsIgnoreCase("SC-01M") || deviceId.equalsIgnoreCase("SCV45") ||
                   deviceId.equalsIgnoreCase("d2q") || deviceId.equalsIgnoreCase("d2s") ||
                   deviceId.equalsIgnoreCase("d2x") || deviceId.equalsIgnoreCase("d2xq") ||
                   deviceId.equalsIgnoreCase("d2xq2")) {
        return DeviceModel.Samsung_Galaxy_Note10P;
        } else if (deviceId.equalsIgnoreCase("c1s") || deviceId.equalsIgnoreCase("c1q")) {
        return DeviceModel.Samsung_Galaxy_Note20;
        } else if (deviceId.equalsIgnoreCase("c2s") || deviceId.equalsIgnoreCase("c2q") ||
                   deviceId.equalsIgnoreCase("SC-53A") || deviceId.equalsIgnoreCase("SCG06")) {
        return DeviceModel.Samsung_Galaxy_Note20_Ultra;
        } else if (deviceId.equalsIgnoreCase("herolte") || deviceId.equalsIgnoreCase("heroltebmc") ||
                   deviceId.equalsIgnoreCase("heroltektt") || deviceId.equalsIgnoreCase("heroltelgt") ||
                   deviceId.equalsIgnoreCase("herolteskt")) {
        // The next branch returns this same constant for a second group of IDs. Splitting the IDs
        // over two branches does not change any result, since a match in either returns the same
        // value.
        return DeviceModel.Samsung_Galaxy_S7;
        } else if (deviceId.equalsIgnoreCase("heroqlteacg") || deviceId.equalsIgnoreCase("heroqlteaio") ||
                   deviceId.equalsIgnoreCase("heroqlteatt") || deviceId.equalsIgnoreCase("heroqltecctvzw") ||
                   deviceId.equalsIgnoreCase("heroqltechn") || deviceId.equalsIgnoreCase("heroqltelra") ||
                   deviceId.equalsIgnoreCase("heroqltemtr") || deviceId.equalsIgnoreCase("heroqltespr") ||
                   deviceId.equalsIgnoreCase("heroqltetfnvzw") || deviceId.equalsIgnoreCase("heroqltetmo") ||
                   deviceId.equalsIgnoreCase("heroqlteue") || deviceId.equalsIgnoreCase("heroqlteusc") ||
                   deviceId.equalsIgnoreCase("heroqltevzw")) {
        return DeviceModel.Samsung_Galaxy_S7;
        } else if (deviceId.equalsIgnoreCase("SC-02H") || deviceId.equalsIgnoreCase("SCV33") ||
                   deviceId.equalsIgnoreCase("hero2lte") || deviceId.equalsIgnoreCase("hero2ltebmc") ||
                   deviceId.equalsIgnoreCase("hero2ltektt") || deviceId.equalsIgnoreCase("hero2lteskt") ||
                   deviceId.equalsIgnoreCase("hero2qlteatt") || deviceId.equalsIgnoreCase("hero2qltecctvzw") ||
                   deviceId.equalsIgnoreCase("hero2qltespr") || deviceId.equalsIgnoreCase("hero2qltetmo") ||
                   deviceId.equalsIgnoreCase("hero2qlteusc") || deviceId.equalsIgnoreCase("hero2qltevzw") ||
                   deviceId.equalsIgnoreCase("hero2ltelgt") || deviceId.equalsIgnoreCase("hero2qltechn") ||
                   deviceId.equalsIgnoreCase("hero2qlteue")) {
        return DeviceModel.Samsung_Galaxy_S7_edge;
        } else if (deviceId.equalsIgnoreCase("SC-02J") || deviceId.equalsIgnoreCase("SCV36") ||
                   deviceId.equalsIgnoreCase("dreamlte") || deviceId.equalsIgnoreCase("dreamlteks") ||
                   deviceId.equalsIgnoreCase("dreamqltecan") || deviceId.equalsIgnoreCase("dreamqltechn") ||
                   deviceId.equalsIgnoreCase("dreamqltecmcc") || deviceId.equalsIgnoreCase("dreamqltesq") ||
                   deviceId.equalsIgnoreCase("dreamqlteue")) {
        return DeviceModel.Samsung_Galaxy_S8;
        } else if (deviceId.equalsIgnoreCase("SC-03J") || deviceId.equalsIgnoreCase("SCV35") ||
                   deviceId.equalsIgnoreCase("dream2lte") || deviceId.equalsIgnoreCase("dream2lteks") ||
                   deviceId.equalsIgnoreCase("dream2qltecan") || deviceId.equalsIgnoreCase("dream2qltechn") ||
                   deviceId.equalsIgnoreCase("dream2qltesq") || deviceId.equalsIgnoreCase("dream2qlteue")) {
        return DeviceModel.Samsung_Galaxy_S8P;
        } else if (deviceId.equalsIgnoreCase("SC-02K") || deviceId.equalsIgnoreCase("SCV38") ||
                   deviceId.equalsIgnoreCase("starlte") || deviceId.equalsIgnoreCase("starlteks") ||
                   deviceId.equalsIgnoreCase("starqltechn") || deviceId.equalsIgnoreCase("starqltecmcc") ||
                   deviceId.equalsIgnoreCase("starqltecs") || deviceId.equalsIgnoreCase("starqltesq") ||
                   deviceId.equalsIgnoreCase("starqlteue")) {
        return DeviceModel.Samsung_Galaxy_S9;
        } else if (deviceId.equalsIgnoreCase("SC-03K") || deviceId.equalsIgnoreCase("SCV39") ||
                   deviceId.equalsIgnoreCase("star2lte") || deviceId.equalsIgnoreCase("star2lteks") ||
                   deviceId.equalsIgnoreCase("star2qltechn") || deviceId.equalsIgnoreCase("star2qltecs") ||
                   deviceId.equalsIgnoreCase("star2qltesq") || deviceId.equalsIgnoreCase("star2qlteue")) {
        return DeviceModel.Samsung_Galaxy_S9P;
        } else if (deviceId.equalsIgnoreCase("beyond1") || deviceId.equalsIgnoreCase("beyond1q")) {
        return DeviceModel.Samsung_Galaxy_S10;
        } else if (deviceId.equalsIgnoreCase("beyond2") || deviceId.equalsIgnoreCase("beyond2q")) {
        return DeviceModel.Samsung_Galaxy_S10P;
        } else if (deviceId.equalsIgnoreCase("beyond0") || deviceId.equalsIgnoreCase("beyond0q")) {
        return DeviceModel.Samsung_Galaxy_S10E;
        } else if (deviceId.equalsIgnoreCase("SCG03") || deviceId.equalsIgnoreCase("z3q") ||
            deviceId.equalsIgnoreCase("z3s"))
        {
            return DeviceModel.Samsung_Galaxy_S20_Ultra_5G;
        } else if (deviceId.equalsIgnoreCase("r8s") || deviceId.equalsIgnoreCase("r8q")) {
            return DeviceModel.Samsung_Galaxy_S20_FE;
        } else if (deviceId.equalsIgnoreCase("SC-51B") || deviceId.equalsIgnoreCase("SCG09") ||
                    deviceId.equalsIgnoreCase("o1q") || deviceId.equalsIgnoreCase("o1s")) {
            return DeviceModel.Samsung_Galaxy_S21_5G;
        } else if (deviceId.equalsIgnoreCase("SC-52B") || deviceId.equalsIgnoreCase("p3q") ||
                    deviceId.equalsIgnoreCase("p3s")) {
            return DeviceModel.Samsung_Galaxy_S21_Ultra_5G;
        } else if (deviceId.equalsIgnoreCase("gts3llte") || deviceId.equalsIgnoreCase("gts3lltekx") ||
                   deviceId.equalsIgnoreCase("gts3llteusc") || deviceId.equalsIgnoreCase("gts3lltevzw") ||
                   deviceId.equalsIgnoreCase("gts3lwifi") || deviceId.equalsIgnoreCase("gts3lwifichn")) {
            return DeviceModel.Samsung_Galaxy_Tab_S3;
        } else if (deviceId.equalsIgnoreCase("gts4llte") || deviceId.equalsIgnoreCase("gts4llteatt") ||
                   deviceId.equalsIgnoreCase("gts4lltechn") || deviceId.equalsIgnoreCase("gts4lltekx") ||
                   deviceId.equalsIgnoreCase("gts4lltespr") || deviceId.equalsIgnoreCase("gts4llteusc") ||
                   deviceId.equalsIgnoreCase("gts4lltevzw") || deviceId.equalsIgnoreCase("gts4lwifi") ||
                   deviceId.equalsIgnoreCase("gts4lwifichn")) {
            return DeviceModel.Samsung_Galaxy_Tab_S4;
        } else if (deviceId.equalsIgnoreCase("gts6l") || deviceId.equalsIgnoreCase("gts6lwifi") ||
                    deviceId.equalsIgnoreCase("gts6x")) {
            return DeviceModel.Samsung_Galaxy_Tab_S6;
        } else if (deviceId.equalsIgnoreCase("gts7xl") || deviceId.equalsIgnoreCase("gts7xlwifi")) {
            return DeviceModel.Samsung_Galaxy_Tab_S7_Plus;
        } else if(deviceId.equalsIgnoreCase("G8141") || deviceId.equalsIgnoreCase("G8142") ||
                  deviceId.equalsIgnoreCase("G8188") || deviceId.equalsIgnoreCase("SO-04J")) {
            return DeviceModel.Sony_Xperia_XZ_Premium;
        } else if(deviceId.equalsIgnoreCase("701SO") || deviceId.equalsIgnoreCase("G8341") ||
                  deviceId.equalsIgnoreCase("G8342") || deviceId.equalsIgnoreCase("G8343") ||
                  deviceId.equalsIgnoreCase("SO-01K") || deviceId.equalsIgnoreCase("SOV36")) {
            return DeviceModel.Sony_Xperia_XZ1;
        } else if(deviceId.equalsIgnoreCase("G8441") || deviceId.equalsIgnoreCase("SO-02K")) {
            return DeviceModel.Sony_Xperia_XZ1_Compact;
        } else if(deviceId.equalsIgnoreCase("702SO") || deviceId.equalsIgnoreCase("H8216") ||
                  deviceId.equalsIgnoreCase("H8266") || deviceId.equalsIgnoreCase("H8276") ||
                  deviceId.equalsIgnoreCase("H8296") || deviceId.equalsIgnoreCase("SO-03K") ||
                  deviceId.equalsIgnoreCase("SOV37")) {
        return DeviceModel.Sony_Xperia_XZ2;
        } else if(deviceId.equalsIgnoreCase("H8314") || deviceId.equalsIgnoreCase("H8324") ||
                  deviceId.equalsIgnoreCase("SO-05K")) {
            return DeviceModel.Sony_Xperia_XZ2_Compact;
        } else if(deviceId.equalsIgnoreCase("H8116") || deviceId.equalsIgnoreCase("H8166") ||
                  deviceId.equalsIgnoreCase("SO-04K") || deviceId.equalsIgnoreCase("SOV38")) {
            return DeviceModel.Sony_Xperia_XZ2_Premium;
        } else if(deviceId.equalsIgnoreCase("801SO") || deviceId.equalsIgnoreCase("H8416") ||
                  deviceId.equalsIgnoreCase("H9436") || deviceId.equalsIgnoreCase("H9493") ||
                  deviceId.equalsIgnoreCase("SO-01L") || deviceId.equalsIgnoreCase("SOV39")) {
            return DeviceModel.Sony_Xperia_XZ3;
        } else if(deviceId.equalsIgnoreCase("901SO") || deviceId.equalsIgnoreCase("J8210") ||
                  deviceId.equalsIgnoreCase("J8270") || deviceId.equalsIgnoreCase("J9210") ||
                  deviceId.equalsIgnoreCase("J9260") || deviceId.equalsIgnoreCase("SO-01M") ||
                  deviceId.equalsIgnoreCase("SOV41")) {
        return DeviceModel.Sony_Xperia_5;
        } else if(deviceId.equalsIgnoreCase("PD1806")) {    // Vivo Nex A
            return DeviceModel.Vivo_NEX_A;
        } else if(deviceId.equalsIgnoreCase("PD1805")) {    // Vivo Nex S
            // This branch and the previous one return different constants that getDevicePosition
            // maps to identical literals.
            return DeviceModel.Vivo_NEX_S;
        } else if(deviceId.equalsIgnoreCase("dipper")) {
            return DeviceModel.Xiaomi_Mi_8;
        } else if(deviceId.equalsIgnoreCase("cepheus")) {
            // These branches do not follow the enum's order. Order only affects the result when
            // the same ID appears in more than one condition, because the first true branch
            // returns.
            return DeviceModel.Xiaomi_Mi_9;
        } else if(deviceId.equalsIgnoreCase("sirius")) {
            return DeviceModel.Xiaomi_Mi_8_SE;
        } else if(deviceId.equalsIgnoreCase("polaris")) {
            return DeviceModel.Xiaomi_Mi_Mix_2S;
        } else if(deviceId.equalsIgnoreCase("perseus")) {
            return DeviceModel.Xiaomi_Mi_Mix_3;
        } else if(deviceId.equalsIgnoreCase("beryllium")) {
            return DeviceModel.Xiaomi_Pocophone_F1;
        } else if(deviceId.equalsIgnoreCase("ginkgo")) {
            return DeviceModel.Xiaomi_Redmi_Note_8;
        }
        // Reached when DEVICE is non-null but matched no branch, an empty string included;
        // getDevicePosition then returns the zero offset.
        return DeviceModel.UnSupported;
    }

}
