// Stand-in for the iknow Android utils library (not served by any registry here): a callback with two values.
package iknow.android.utils.callback;

public interface SingleCallback<T, V> {

    void onSingleCallback(T t, V v);
}
