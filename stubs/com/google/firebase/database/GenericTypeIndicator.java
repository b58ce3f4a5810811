/* Stand-in for Firebase Realtime Database (see FirebaseDatabase): names the type a value is read as. */
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
