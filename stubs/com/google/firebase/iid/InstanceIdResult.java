/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid): the served instance id and its token
 * come from Google's cloud through an initialised FirebaseApp, neither of which is here. What
 * FirebaseInstanceId.getInstanceId() answers: the install's token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
