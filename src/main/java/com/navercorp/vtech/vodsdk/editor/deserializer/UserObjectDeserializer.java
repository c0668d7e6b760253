/*
 * Resolves user-object class names only through a table filled by addUserObjectType, never by
 * loading a class by name, so only types registered before a read can be built.
 */
package com.navercorp.vtech.vodsdk.editor.deserializer;

import com.google.gson.JsonParseException;
import com.navercorp.vtech.vodsdk.editor.models.UserObjectBaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a user object as the type registered for its class name
 * (StoryboardModel.addUserObjectDeserializeType); an unregistered name is refused.
 */
public class UserObjectDeserializer extends ClassNameDeserializer<UserObjectBaseModel> {
    private final Map<String, Class> userObjectTypes = new HashMap<String, Class>();

    public UserObjectDeserializer() {
        super(UserObjectBaseModel.class);
    }

    /**
     * Keys the type by its full name, which matches the "ClassName" that UserObjectBaseModel
     * writes. Registering a name again replaces the earlier type.
     */
    public void addUserObjectType(Class type) {
        addUserObjectType(type.getName(), type);
    }

    public void addUserObjectType(String className, Class type) {
        userObjectTypes.put(className, type);
    }

    @Override
    protected Class<? extends UserObjectBaseModel> resolve(String className) throws JsonParseException {
        Class type = userObjectTypes.get(className);
        // A registered type that does not extend UserObjectBaseModel is refused here, at read
        // time, not when it is added.
        if (type == null || !UserObjectBaseModel.class.isAssignableFrom(type)) {
            throw new JsonParseException("user object type not registered: " + className);
        }
        return type.asSubclass(UserObjectBaseModel.class);
    }
}
