package com.garnobex.fitkit.CustomFunctions;

public class Constants {
    // Default for the "domain" pref and the Retrofit base URL; relative paths are appended, so it ends with '/'.
    public static final String GET_API_BASE_URL = "http://localhost:8080/";
}
