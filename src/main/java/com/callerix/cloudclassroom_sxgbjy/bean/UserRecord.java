/*
 * Holds an integer status with three period values. plan_period is a String while required_period
 * and elective_period are doubles, so summing or comparing them against the plan value first needs
 * the string parsed.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

public class UserRecord {

    private int status;
    private String plan_period;
    /**
     * Doubles keep fractional periods such as 1.5, which an int would truncate to 1.
     */
    private double required_period;
    private double elective_period;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlan_period() {
        return plan_period;
    }

    public void setPlan_period(String plan_period) {
        this.plan_period = plan_period;
    }

    public double getRequired_period() {
        return required_period;
    }

    public void setRequired_period(double required_period) {
        this.required_period = required_period;
    }

    public double getElective_period() {
        return elective_period;
    }

    public void setElective_period(double elective_period) {
        this.elective_period = elective_period;
    }
}
