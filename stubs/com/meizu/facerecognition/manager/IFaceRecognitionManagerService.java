package com.meizu.facerecognition.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder interface of the Flyme face service ("face_recognition_server"). The
 * host side registers a {@link Stub} with ServiceManager.addService to play the service.
 */
public interface IFaceRecognitionManagerService extends IInterface {

    abstract class Stub extends Binder implements IFaceRecognitionManagerService {
        public static IFaceRecognitionManagerService asInterface(IBinder obj) {
            return obj instanceof IFaceRecognitionManagerService ? (IFaceRecognitionManagerService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
