/*
 * A Gson exclusion strategy that skips a field when a field of the same name is declared in any
 * superclass of the class that declares it. The effect is that a subclass field shadowing an
 * inherited one is dropped and the inherited field is serialized. Classes themselves are never
 * skipped.
 */
package com.navercorp.android.selective.common.tools.gson

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import java.lang.reflect.Field

class GsonSuperclassExclusionStrategy : ExclusionStrategy {
    /**
     * getDeclaredField sees only fields declared directly on this class, private ones included,
     * and throws when the name is absent; every exception is turned into null.
     */
    private fun getField(theClass: Class<*>, fieldName: String): Field? {
        return try {
            theClass.getDeclaredField(fieldName)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The walk starts at the direct superclass, not the class itself, and stops after the top
     * class whose superclass is null. For example, if B extends A and both declare "id", B's "id"
     * returns true and is skipped, while A's "id" returns false and is kept.
     */
    private fun isFieldInSuperclass(subclass: Class<*>, fieldName: String): Boolean {
        var superclass = subclass.superclass
        var field: Field?
        while (superclass != null) {
            field = getField(superclass, fieldName)
            if (field != null) {
                return true
            }
            superclass = superclass.superclass
        }
        return false
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        val name: String = f.name
        val clazz: Class<*> = f.declaringClass
        return isFieldInSuperclass(clazz, name)
    }
}
