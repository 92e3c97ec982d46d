package unnamed;

/** Implemented by the editor activity: hands the tool fragments the edit state they read and change. */
public interface EditStateListener {
    EditState getEditState();
}
