/*
 * Turns MessagePack bytes into an object of a requested class by walking the decoded value tree.
 * parse reads one value and passes it to parseSimpleValue, which handles it by kind. Booleans,
 * floats, integers and raw strings become boxed values. Maps fill a new instance of the target
 * class through its public fields, and arrays become Java arrays of the target's component type,
 * with each element handled recursively. Errors are printed and give null, either for the whole
 * result or for a single map entry.
 */
package com.zallarix.pushservice.sdk.shared;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;

public class MessagePackObjectMapper {
    public static <T> T parse(byte[] raw, Class<T> classValue) {
        MessagePack msgpack = new MessagePack();
        T ret = null;
        try {
            Value obj = msgpack.read(raw);
            // The cast is unchecked, so a decoded kind that does not match T only fails when the
            // caller uses the result.
            ret = (T)parseSimpleValue(obj, classValue);
        } catch(IOException exp) {
            exp.printStackTrace();
        }
        return ret;
    }

    private static Object parseArray(ArrayValue arrayValue, Class classValue) {
        Object ret = null;
        Value[] array = arrayValue.getElementArray();
        // With a primitive component type such as int.class this creates an int[], and Array.set
        // unboxes each element. Setting a null element into a primitive array throws
        // IllegalArgumentException.
        ret = Array.newInstance(classValue, arrayValue.size());
        for(int i = 0; i < array.length; ++i) {
            Object val = parseSimpleValue(array[i], classValue);
            Array.set(ret, i, val);
        }
        return ret;
    }

    private static <T> T parseMap(MapValue mapValue, Class<T> classValue) {
        T obj = null;
        try {
            // The target class needs an accessible no-argument constructor. If construction fails,
            // the whole map becomes null.
            obj = classValue.newInstance();
            for(Map.Entry<Value, Value> entry: mapValue.entrySet()) {
                String fieldName = entry.getKey().asRawValue().getString();
                try {
                    // getField finds only public fields, inherited ones included. A key with no
                    // matching field, or a value the field cannot accept, is printed and skipped,
                    // and the other entries are still applied.
                    Field field = classValue.getField(fieldName);
                    Object val = parseSimpleValue(entry.getValue(), field.getType());
                    field.set(obj, val);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception exp) {
            exp.printStackTrace();
            obj = null;
        }
        return obj;
    }

    private static Object parseSimpleValue(Value value, Class classValue) {
        Object ret = null;
        if(value.isBooleanValue()) {
            ret = value.asBooleanValue().getBoolean();
        } else if(value.isFloatValue()) {
            // Floats always become Double whatever type is requested, so a float-typed field
            // rejects them and that map entry is skipped.
            ret = value.asFloatValue().getDouble();
        } else if(value.isIntegerValue()) {
            if(classValue.equals(Byte.TYPE) || classValue.equals(Byte.class)) {
                // Keeps only the low 8 bits, so 300 becomes 44 and 200 becomes (byte)-56.
                return (byte)(value.asIntegerValue().getInt() & 0xff);
            } else if(classValue.equals(Integer.TYPE) || classValue.equals(Integer.class)) {
                return value.asIntegerValue().getInt();
            } else if(classValue.equals(Long.TYPE) || classValue.equals(Long.class)) {
                // For any other target type, such as short or String, an integer falls through and
                // yields null.
                return value.asIntegerValue().getLong();
            }
        } else if(value.isRawValue()) {
           // Raw values come back as strings whatever the target type.
           return value.asRawValue().getString();
        } else if(value.isMapValue()) {
            return parseMap(value.asMapValue(), classValue);
        } else if(value.isArrayValue()) {
            return parseArray(value.asArrayValue(), classValue.getComponentType());
        }
        return ret;
    }
}
