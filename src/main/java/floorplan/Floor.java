package floorplan;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Row of the floors table. planId links it to its plan, and number holds a FloorType number.
 */
public class Floor {
    public int id;
    public int planId;
    public int number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * The numbers are written to the floors table. Basements count down from -1, floors up from 1.
     */
    public enum FloorType {
        B2(-2, "Basement 2"),
        B1(-1, "Basement 1"),
        F1(1, "Floor 1"),
        F2(2, "Floor 2"),
        F3(3, "Floor 3"),
        F4(4, "Floor 4"),
        F5(5, "Floor 5"),
        F6(6, "Floor 6"),
        F7(7, "Floor 7"),
        F8(8, "Floor 8"),
        F9(9, "Floor 9"),
        F10(10, "Floor 10");

        public final int number;
        public final String label;

        FloorType(int number, String label) {
            this.number = number;
            this.label = label;
        }

        public int getNumber() {
            return number;
        }

        /**
         * A new list in declaration order on every call, so callers may change it freely.
         */
        public static ArrayList<FloorType> getAll() {
            return new ArrayList<>(Arrays.asList(values()));
        }

        /**
         * Returns null for a number with no constant.
         */
        public static FloorType fromCode(int number) {
            for (FloorType floorType : getAll()) {
                if (number == floorType.getNumber())
                    return floorType;
            }
            return null;
        }

        /**
         * Display label; stored data keeps only the number.
         */
        public String toString() {
            return label;
        }
    }
}
