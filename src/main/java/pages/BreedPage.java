package pages;

import java.util.List;
import farm.records.BreedDto;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class BreedPage {

    private String timestamp;
    private boolean complete;
    private List<BreedDto> breeds;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public List<BreedDto> getBreeds() {
        return breeds;
    }

    public void setBreeds(List<BreedDto> breeds) {
        this.breeds = breeds;
    }
}
