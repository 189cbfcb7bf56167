/*
 * Net banking bank option holding a display name, bank id and code, an image path or name, and an
 * image resource number.
 */
package datamodels;

public class NetBankingChild {
    /**
     * Every string starts as "" and the image as 0, so the getters return a non-null value unless
     * a setter was passed null.
     */
    private String Name = "", BankId = "", Image_Path = "", BankCode = "", ImageName = "";
    private int Image = 0;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBankId() {
        return BankId;
    }

    public void setBankId(String bankId) {
        BankId = bankId;
    }

    public String getImage_Path() {
        return Image_Path;
    }

    public void setImage_Path(String image_Path) {
        Image_Path = image_Path;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    /**
     * Returning the name lets toString-based views such as ArrayAdapter display the bank name
     * directly.
     */
    @Override
    public String toString() {
        return Name;
    }
}
