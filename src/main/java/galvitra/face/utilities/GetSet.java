/*
 * Plain holder that Home fills from one faces.txt line; other code reads it by index through
 * Home.inform.
 */
package galvitra.face.utilities;

/**
 * One tutorial entry of Home.inform: its title, its finished picture and its step images, each a
 * file name ending ".png" that names a drawable.
 */
public class GetSet {

    private String title, main_img;
    /**
     * In the order listed after the second bar; the setter stores the array it is given rather
     * than a copy.
     */
    private String[] step_imgs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    public String[] getStep_imgs() {
        return step_imgs;
    }

    public void setStep_imgs(String[] step_imgs) {
        this.step_imgs = step_imgs;
    }
}
