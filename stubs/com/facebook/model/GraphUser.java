// Stand-in for the Facebook SDK 3.x (com.facebook.model.GraphUser), written from the project's
// calls: the signed-in user's profile; getProperty reads any other field (email, gender,
// location as a JSONObject).
package com.facebook.model;

public interface GraphUser {

    String getId();

    String getFirstName();

    String getLastName();

    /** MM/dd/yyyy. */
    String getBirthday();

    Object getProperty(String propertyName);
}
