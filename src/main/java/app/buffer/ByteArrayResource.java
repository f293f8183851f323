package app.buffer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * Resource 的实现，包装一个字节数组。
 */
public class ByteArrayResource implements Resource<byte[]> {
    public final byte[] bytes;

    /**
     * 构造函数，初始化 ByteArrayResource。
     *
     * @param bytes 要封装的字节数组。
     */
    public ByteArrayResource(byte[] bytes) {
        // Rejects null. The array is stored, not copied, so later writes by the caller show
        // through get().
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    /**
     * 返回字节数组本身。
     *
     * @return 字节数组。
     */
    @Override
    public byte[] get() {
        return bytes;
    }

    /**
     * 返回字节数组的长度。
     *
     * @return 字节数组的长度。
     */
    @Override
    public int getSize() {
        // Length in bytes. Since recycle does nothing, the array stays usable after recycling.
        return bytes.length;
    }

    /**
     * 获取资源的类类型。
     *
     * @return 返回 byte[] 类型。
     */
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    /**
     * 资源回收操作。对于字节数组资源，不需要实现具体的回收操作。
     */
    @Override
    public void recycle() {
        // Do nothing.
    }
}
