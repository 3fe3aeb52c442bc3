package in.pelravex.mobileriskmanager;

@InterfaceMarker
public interface StateHolder {

    /**
     * Sets a state value.
     *
     * @param state the state of this object.
     */
    void setState(int state);

    /**
     * Returns the current state of this object.
     *
     * @return The current state of this object.
     */
    int getState();

    /**
     * Storage is optional: the getter may return null and the setter accepts null.
     */
    @Nullable3
    StateStorage<?> getStorage();

    void setStorage(@Nullable3 StateStorage<?> storage);
}
