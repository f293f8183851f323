/*
 * Wraps one non-null object as a Glide resource. It reports a nominal size of 1 and does nothing
 * on recycle.
 */
package image.decode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class DirectResource<T> implements Resource<T> {

    public final T data;

    public DirectResource(T data) {
        this.data = Preconditions.checkNotNull(data);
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
        // The class comes from the runtime object, so a subclass instance reports its subclass.
        return ((Class<T>) data.getClass());
    }

    @Override public void recycle() {
    }

}
