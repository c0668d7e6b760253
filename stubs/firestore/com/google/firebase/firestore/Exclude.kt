/*
 * Stand-in for com.google.firebase:firebase-firestore (not served here): only the Exclude annotation, which the
 * short-clip models put on fields that Firestore mapping skips. It has no effect on Gson.
 */
package com.google.firebase.firestore

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.VALUE_PARAMETER)
annotation class Exclude
