/*
 * Groups one designer's description, id, logo, name and price strings with a list of
 * DecorationCase objects. This gives a two-level tree whose cases each hold their own Photo list.
 * Fields are stored as given with no checks.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

public class DesignerInfo {

    private String designer_description;
    private String designer_id;
    private String designer_logo;
    private String designer_name;
    /**
     * designer_price is a String, so any numeric comparison or formatting needs parsing by the
     * caller.
     */
    private String designer_price;
    private List<DecorationCase> subject_list;

    public String getDesigner_description() {
        return designer_description;
    }

    public String getDesigner_id() {
        return designer_id;
    }

    public String getDesigner_logo() {
        return designer_logo;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public String getDesigner_price() {
        return designer_price;
    }

    /**
     * Returns the stored list reference, which is null until set; items changed through it change
     * this object.
     */
    public List<DecorationCase> getSubject_list() {
        return subject_list;
    }

    public void setDesigner_description(String designer_description) {
        this.designer_description = designer_description;
    }

    public void setDesigner_id(String designer_id) {
        this.designer_id = designer_id;
    }

    public void setDesigner_logo(String designer_logo) {
        this.designer_logo = designer_logo;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public void setDesigner_price(String designer_price) {
        this.designer_price = designer_price;
    }

    public void setSubject_list(List<DecorationCase> subject_list) {
        this.subject_list = subject_list;
    }

}
