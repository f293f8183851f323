package image.decode;

import resource.Resource;

import util.Preconditions2;

/**
 * Holds an object directly: null is rejected at construction, size is always 1 and recycle
 * releases nothing.
 */
public class DirectResource<T> implements Resource<T> {

    public final T data;

    public DirectResource(T data) {
        this.data = Preconditions2.checkNotNull(data);
    }

    @Override public final T get() {
        return this.data;
    }

    @Override public final int getSize() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResourceClass() {
        return ((Class<T>) data.getClass());
    }

    @Override public void recycle() {
    }

}
