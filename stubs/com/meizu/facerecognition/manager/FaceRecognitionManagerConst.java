package com.meizu.facerecognition.manager;

/** Stand-in for the Flyme face recognition constants (device SDK). */
public class FaceRecognitionManagerConst {
    public static final int FACERECONGNITION_ERROR_LOCKOUT_PERMANENT = 9;
}
