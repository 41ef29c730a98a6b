/*
 * Mutable holder for a response carrying an int state and five string lists named success, error,
 * none, unbind and otherSchool. Each list is null until its setter runs, and getters return the
 * stored list itself rather than a copy, so changes made through a getter show in this object.
 */
package com.misanix.bus.bean;

import java.util.ArrayList;

public class UpDataRespond {
    private int state;
    private ArrayList<String> success;
    private ArrayList<String> error;
    private ArrayList<String> none;
    private ArrayList<String> unbind;
    private ArrayList<String> otherSchool;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayList<String> getSuccess() {
        return success;
    }

    public void setSuccess(ArrayList<String> success) {
        this.success = success;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public void setError(ArrayList<String> error) {
        this.error = error;
    }

    public ArrayList<String> getNone() {
        return none;
    }

    public void setNone(ArrayList<String> none) {
        this.none = none;
    }

    public ArrayList<String> getUnbind() {
        return unbind;
    }

    public void setUnbind(ArrayList<String> unbind) {
        this.unbind = unbind;
    }

    public ArrayList<String> getOtherSchool() {
        return otherSchool;
    }

    public void setOtherSchool(ArrayList<String> otherSchool) {
        this.otherSchool = otherSchool;
    }

    @Override
    public String toString() {
        // Prints each list through ArrayList.toString, so an unset list appears as null and an
        // empty one as [].
        return "UpDataRespond [state=" + state + ", success=" + success + ", error=" + error + ", none=" + none + ", unbind=" + unbind + ", otherSchool=" + otherSchool
                + "]";
    }
}
