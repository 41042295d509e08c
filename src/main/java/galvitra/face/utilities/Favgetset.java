/*
 * Holds one favourites row with every column, position included, as a string, filled through
 * setters.
 */
package galvitra.face.utilities;

/**
 * One row of the favourites table tattoo, as Detail reads it back.
 */
public class Favgetset {

    /**
     * position is held as text here although its column has INTEGER affinity.
     */
    private String title, step_imgs, position, level, main_img;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStep_imgs(String step_imgs) {
        this.step_imgs = step_imgs;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }
}
