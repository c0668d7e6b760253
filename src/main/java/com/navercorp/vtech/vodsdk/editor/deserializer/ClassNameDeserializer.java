/*
 * Turns a JSON object into an instance of a concrete subclass of a fixed base. deserialize reads
 * the "ClassName" member, resolve loads and checks that class, and Gson's context then reads the
 * same JSON as that class. Subclasses pass only their base type; UserObjectDeserializer also
 * replaces resolve.
 */
package com.navercorp.vtech.vodsdk.editor.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a model declared under an abstract base as the type named by its "ClassName" member
 * (which the base class writes), when that type is a subclass of the base.
 */
abstract class ClassNameDeserializer<T> implements JsonDeserializer<T> {
    private final Class<T> baseType;

    ClassNameDeserializer(Class<T> baseType) {
        this.baseType = baseType;
    }

    /**
     * Class.forName loads and initializes the named class. A name that is not found, or that names
     * a class outside the base's hierarchy, ends the read with JsonParseException.
     */
    protected Class<? extends T> resolve(String className) throws JsonParseException {
        try {
            Class<?> type = Class.forName(className);
            if (!baseType.isAssignableFrom(type)) {
                throw new JsonParseException(className + " is not a " + baseType.getSimpleName());
            }
            return type.asSubclass(baseType);
        } catch (ClassNotFoundException e) {
            throw new JsonParseException("unknown " + baseType.getSimpleName() + " type " + className, e);
        }
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A missing or JSON null value gives a null model rather than an error.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement className = object.get("ClassName");
        if (className == null) {
            throw new JsonParseException("no ClassName in " + baseType.getSimpleName());
        }
        // Reading the whole object again as the resolved type fills the subclass's own fields as
        // well as the base's.
        return context.deserialize(json, resolve(className.getAsString()));
    }
}
