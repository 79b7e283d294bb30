/*
 * Holds eight string values (S_CODE, PK_SHADE, CL_QTY, PK_GRADEIS, ITEM_IMGPATH, TSM_Rate, Remark
 * and Result), each with a getter and setter. It is the element type of the list held by
 * OrderDetail.
 */
package core.newtech.model;

public class OrderItemDetail {
    /**
     * The fields have package access, so other classes in core.newtech.model can set them directly
     * without the setters. There is no constructor, so all of them start null.
     */
    String S_CODE;
    String PK_SHADE;
    String CL_QTY;
    String PK_GRADEIS;
    String ITEM_IMGPATH;
    String TSM_Rate;
    String Remark;
    String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getTSM_Rate() {
        return TSM_Rate;
    }

    public void setTSM_Rate(String TSM_Rate) {
        this.TSM_Rate = TSM_Rate;
    }

    public String getS_CODE() {
        return S_CODE;
    }

    public void setS_CODE(String s_CODE) {
        S_CODE = s_CODE;
    }

    public String getPK_SHADE() {
        return PK_SHADE;
    }

    public void setPK_SHADE(String pK_SHADE) {
        PK_SHADE = pK_SHADE;
    }

    public String getCL_QTY() {
        return CL_QTY;
    }

    public void setCL_QTY(String cL_QTY) {
        this.CL_QTY = cL_QTY;
    }

    public String getPK_GRADEIS() {
        return PK_GRADEIS;
    }

    public void setPK_GRADEIS(String pK_GRADEIS) {
        this.PK_GRADEIS = pK_GRADEIS;
    }

    public String getITEM_IMGPATH() {
        return ITEM_IMGPATH;
    }

    public void setITEM_IMGPATH(String iTEM_IMGPATH) {
        this.ITEM_IMGPATH = iTEM_IMGPATH;
    }
}
