package talsavel.photofuniaeffect.technology.AppContent.sticker;

// Lets the editor take every sticker out of edit mode.
public interface EditCallback {
    void clearEdit();
}
