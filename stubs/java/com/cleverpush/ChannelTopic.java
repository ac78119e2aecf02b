// Stand-in for the CleverPush push SDK (not served by any registry): a topic of the push channel.
package com.cleverpush;

public class ChannelTopic {
    private final String id;
    private final String name;

    ChannelTopic(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
