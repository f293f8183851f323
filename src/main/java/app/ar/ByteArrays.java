/*
 * Joins any number of byte arrays into one new array in argument order; onCharacteristicChanged
 * uses it to append a notification to a buffered fragment.
 */
package app.ar;

public class ByteArrays {

    /**
     * Joins byte arrays in the given order
     */
    public static byte[] concat(byte[]... arrays) {

        int totalLength = 0;
        for (byte[] array: arrays) { totalLength += array.length; }
        byte[] result = new byte[totalLength];
        int currentIndex = 0;
        for (byte[] array: arrays) {
            System.arraycopy(array, 0, result, currentIndex, array.length);
            currentIndex += array.length;
        }
        return result;

    }
}
