package unnamed;

/**
 * A folder of videos: its name and how many videos it holds.
 */
public class VideoFolder {
    private final String name;
    private final int count;

    /**
     * Name and count are fixed once built.
     */
    public VideoFolder(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
