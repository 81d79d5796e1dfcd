/*
 * Stand-in for the outside HTTP header list library that FileDownloadHeader uses: an ordered list
 * of name/value pairs. toString gives one "name: value" line per header, joined by "\n".
 */
package headers;

import java.util.ArrayList;
import java.util.List;

public class HeaderList {

    private final List<String> lines;

    private HeaderList(List<String> lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        return String.join("\n", lines);
    }

    public static class Builder {
        private final List<String> lines = new ArrayList<>();

        public Builder add(String name, String value) {
            lines.add(name + ": " + value);
            return this;
        }

        public HeaderList build() {
            return new HeaderList(new ArrayList<>(lines));
        }
    }
}
