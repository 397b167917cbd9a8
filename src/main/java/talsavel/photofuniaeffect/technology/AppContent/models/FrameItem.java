package talsavel.photofuniaeffect.technology.AppContent.models;

// A frame (or effect) entry: its full drawable and its thumbnail.
public class FrameItem {
    private int frameId;
    private int thumbId;

    public FrameItem(int frameId, int thumbId) {
        this.frameId = frameId;
        this.thumbId = thumbId;
    }

    public FrameItem(int thumbId) {
        this.thumbId = thumbId;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getThumbId() {
        return thumbId;
    }
}
