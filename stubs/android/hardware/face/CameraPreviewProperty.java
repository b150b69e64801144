package android.hardware.face;

/** Stand-in for Flyme's hidden platform class: the face camera's preview size and open state. */
public class CameraPreviewProperty {
    private final int width;
    private final int height;
    private final boolean open;

    public CameraPreviewProperty(int width, int height, boolean open) {
        this.width = width;
        this.height = height;
        this.open = open;
    }

    public int getCameraWidth() {
        return width;
    }

    public int getCameraHeight() {
        return height;
    }

    public boolean getCameraIsOpen() {
        return open;
    }
}
