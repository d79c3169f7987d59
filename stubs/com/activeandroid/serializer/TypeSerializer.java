/* Stand-in for ActiveAndroid (com.activeandroid): converts a field type to a storable type and back. */
package com.activeandroid.serializer;

public abstract class TypeSerializer {
    /** The field type this serializer handles. */
    public abstract Class<?> getDeserializedType();

    /** The type written to the column (a number, String or byte[]). */
    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
