package pages;

import java.util.List;
import farm.records.GroupDto;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class GroupPage {

    private String timestamp;
    private boolean complete;
    private List<GroupDto> groups;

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

    public List<GroupDto> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupDto> groups) {
        this.groups = groups;
    }
}
