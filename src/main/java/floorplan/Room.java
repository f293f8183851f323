/*
 * Holds one room of a floor plan: its plan and floor ids, a numeric type, a position, a rotation
 * and a free-text data field, all written to and read from the rooms table by PlanDatabase. The
 * nested RoomType enum gives each kind of room a fixed int code and a display label. fromCode
 * walks the list built by getAll to turn a stored code back into a constant, and toString supplies
 * the English label.
 */
package floorplan;

import java.util.ArrayList;
import java.util.Locale;

public class Room {
    public int id;
    /**
     * planId and floorId are the ids of the plan and floor rows this room belongs to; the delete
     * methods of PlanDatabase find rooms through them.
     */
    public int planId;
    public int floorId;
    /**
     * Kept as a plain int. RoomType.fromCode can turn a code like this into a constant and gives
     * null for a code that no constant has.
     */
    public int type;
    /**
     * x, y and rotate go into FLOAT columns and are read back with getFloat.
     */
    public float x;
    public float y;
    public float rotate;
    public String data;

    public int getFloorId() {
        return floorId;
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /**
     * Codes run from 0 to 160 in steps of 5, then 999 for OTHER. Each code is distinct, so a code
     * identifies exactly one constant.
     */
    public enum RoomType{
        KITCHEN(0),
        DINING_ROOM(5),
        LIVING_ROOM(10),
        HALL(15),
        MASTER_BEDROOM(20),
        BEDROOM(25),
        BATHROOM(30),
        CLOSET(35),
        STUDY(40),
        MUSIC_ROOM(45),
        BALCONY(50),
        GARAGE(55),
        CORRIDOR(60),
        LAUNDRY_ROOM(65),
        PLAYROOM(70),
        CELLAR(75),
        DEN(80),
        WORKSHOP(85),
        STAIRWAY(90),
        FURNACE_ROOM(95),
        TOILET(100),
        VESTIBULE(105),
        DECK(110),
        PATIO(115),
        PORCH(120),
        OUTBUILDING(125),
        UNFINISHED_BASEMENT(130),
        MASTER_BATHROOM(135),
        ATTIC_LOFT(140),
        HATCHED_ROOM(145),
        DWELLING(150),
        MOBILE_HOME(155),
        COMMERCIAL_BLDG(160),
        OTHER(999);

        /**
         * The int that identifies the constant; for example, BEDROOM is 25 and OTHER is 999.
         */
        public final int code;

        public int getCode() {
            return code;
        }

        RoomType(int code){
            this.code=code;
        }

        /**
         * Lists all 34 constants in declaration order, the same order as values(). A new list is
         * built on every call, so a caller may change it without affecting others.
         */
        public static ArrayList<RoomType> getAll(){
            ArrayList<RoomType> ret=new ArrayList<>();
            ret.add(KITCHEN);
            ret.add(DINING_ROOM);
            ret.add(LIVING_ROOM);
            ret.add(HALL);
            ret.add(MASTER_BEDROOM);
            ret.add(BEDROOM);
            ret.add(BATHROOM);
            ret.add(CLOSET);
            ret.add(STUDY);
            ret.add(MUSIC_ROOM);
            ret.add(BALCONY);
            ret.add(GARAGE);
            ret.add(CORRIDOR);
            ret.add(LAUNDRY_ROOM);
            ret.add(PLAYROOM);
            ret.add(CELLAR);
            ret.add(DEN);
            ret.add(WORKSHOP);
            ret.add(STAIRWAY);
            ret.add(FURNACE_ROOM);
            ret.add(TOILET);
            ret.add(VESTIBULE);
            ret.add(DECK);
            ret.add(PATIO);
            ret.add(PORCH);
            ret.add(OUTBUILDING);
            ret.add(UNFINISHED_BASEMENT);
            ret.add(MASTER_BATHROOM);
            ret.add(ATTIC_LOFT);
            ret.add(HATCHED_ROOM);
            ret.add(DWELLING);
            ret.add(MOBILE_HOME);
            ret.add(COMMERCIAL_BLDG);
            ret.add(OTHER);
            return ret;
        }

        /**
         * Scans getAll in a linear pass: 25 returns BEDROOM, 999 returns OTHER, and a code between
         * steps such as 7 returns null, so callers must check for null.
         */
        public static RoomType fromCode(int code){
            for (RoomType roomType:getAll()){
                if (code==roomType.getCode())
                    return roomType;}
            return null;
        }

        /**
         * Overrides the enum's default text, so string concatenation and list adapters show this
         * label while name() still gives the constant's identifier.
         */
        public String toString(){
            String ret;
            switch (this){
                case KITCHEN:
                    ret="Kitchen";
                    break;
                case DINING_ROOM:
                    ret="Dining room";
                    break;
                case LIVING_ROOM:
                    ret="Living room";
                    break;
                case HALL:
                    ret="Hall";
                    break;
                case MASTER_BEDROOM:
                    ret="Master bedroom";
                    break;
                case BEDROOM:
                    ret="Bedroom";
                    break;
                case BATHROOM:
                    ret="Bathroom";
                    break;
                case CLOSET:
                    ret="Closet";
                    break;
                case STUDY:
                    ret="Study";
                    break;
                case MUSIC_ROOM:
                    ret="Music room";
                    break;
                case BALCONY:
                    ret="Balcony";
                    break;
                case GARAGE:
                    ret="Garage";
                    break;
                case CORRIDOR:
                    ret="Corridor";
                    break;
                case LAUNDRY_ROOM:
                    ret="Laundry room";
                    break;
                case PLAYROOM:
                    ret="Playroom";
                    break;
                case CELLAR:
                    ret="Cellar";
                    break;
                case DEN:
                    ret="Den";
                    break;
                case WORKSHOP:
                    ret="Workshop";
                    break;
                case STAIRWAY:
                    ret="Stairway";
                    break;
                case FURNACE_ROOM:
                    ret="Furnace room";
                    break;
                case TOILET:
                    ret="Toilet";
                    break;
                case VESTIBULE:
                    ret="Vestibule";
                    break;
                case DECK:
                    ret="Deck";
                    break;
                case PATIO:
                    ret="Patio";
                    break;
                case PORCH:
                    ret="Porch";
                    break;
                case OUTBUILDING:
                    ret="Outbuilding";
                    break;
                case UNFINISHED_BASEMENT:
                    ret="Unfinished basement";
                    break;
                case MASTER_BATHROOM:
                    ret="Master bathroom";
                    break;
                case ATTIC_LOFT:
                    ret="Attic/Loft";
                    break;
                case HATCHED_ROOM:
                    ret="Hatched room";
                    break;
                case DWELLING:
                    ret="Dwelling";
                    break;
                case MOBILE_HOME:
                    ret="Mobile home";
                    break;
                case COMMERCIAL_BLDG:
                    ret="Commercial bldg";
                    break;
                case OTHER:
                    ret="Other";
                    break;
                // Reached only for a constant added without a case here, which would then show its
                // numeric code as text.
                default:
                    ret=String.format(Locale.getDefault(),"%d",this.getCode());
                    break;
            }
            return ret;
        }
    }
}
