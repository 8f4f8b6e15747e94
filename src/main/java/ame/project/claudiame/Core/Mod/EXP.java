package ame.project.claudiame.Core.Mod;

public class EXP {

    // Nama ekspresi
    private String expName;
    // File gambar ekspresi
    private String imageFile;

    /**
     * Argument order is image file first, then expression name, the reverse of the field order.
     */
    public EXP(String imageFile, String expName) {
        this.expName = expName;
        this.imageFile = imageFile;
    }

    public String getExpName() {
        return expName;
    }

    public String getImageFile() {
        return imageFile;
    }

    // Setter untuk imageFile untuk memungkinkan pembaruan nilai
    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }


}
