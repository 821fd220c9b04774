package com.qualatro.helpers;

/**
 * Immutable result for one menu key; every field is final and set once in the constructor.
 * DataSingleton.getObjApi passes 0 and empty labels for absent keys or a failed parse, so those
 * values also mean "not provided".
 */
public class ResultObject {

    /**
     * Encapsulates the result returned from the API.
     * <p>
     * This class is used to store the outcome of fetching data from an API, along with the updated button or menu status and any related labels.
     */
    private final String buttonLabel;
    private final int buttonStatus;

    private final String menuLabel;

    private final int menuStatus;

    /**
     * Top-level status of the menu entry, separate from the nested button and menu statuses.
     */
    private final int status;

    /**
     * Constructor to initialize the ResultObject.
     *
     * @param status The status value from the API.
     * @param buttonStatus The updated status of the button.
     * @param buttonLabel The label for the button.
     * @param menuStatus The updated status of the menu.
     * @param menuLabel The label for the menu.
     */
    public ResultObject(int status, int buttonStatus, String buttonLabel, int menuStatus, String menuLabel) {
        this.status = status;
        this.buttonStatus = buttonStatus;
        this.buttonLabel = buttonLabel;
        this.menuStatus = menuStatus;
        this.menuLabel = menuLabel;
    }

    /**
     * Gets the label of the button.
     *
     * @return The button label.
     */
    public String getButtonLabel() {
        return buttonLabel;
    }

    /**
     * Gets the status of the button.
     *
     * @return The buttonStatus
     */
    public int getButtonStatus() {
        return buttonStatus;
    }

    /**
     * Gets the label of the menu.
     *
     * @return The menu label.
     */
    public String getMenuLabel() {
        return menuLabel;
    }

    /**
     * Gets the status of the menu.
     *
     * @return The menuStatus
     */
    public int getMenuStatus() {
        return menuStatus;
    }

    /**
     * Gets the status from the API.
     *
     * @return The status
     */
    public int getStatus() {
        return status;
    }
}
