package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * DataRewinder 的实现类，用于重置 ByteBuffer 的读取位置，
 * 以便在多次读取操作中可以重新读取数据。
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {

    /**
     * The same buffer instance is handed back by every rewind.
     */
    public final ByteBuffer buffer;

    /**
     * 构造函数，初始化 ByteBufferRewinder。
     *
     * @param buffer 用于读取数据的 ByteBuffer。
     */
    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * 重置 ByteBuffer 的读取位置到开始位置。
     *
     * @return 重置后的 ByteBuffer。
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
        // 不需要清理
    }

    /**
     * ByteBufferRewinder 的工厂类，用于构建 ByteBufferRewinder 实例。
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        /**
         * 获取数据类型。
         *
         * @return ByteBuffer 的类型。
         */
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        /**
         * 构建 ByteBufferRewinder 实例。
         *
         * @param data 用于构建 ByteBufferRewinder 的 ByteBuffer。
         * @return 构建的 ByteBufferRewinder 实例。
         */
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
