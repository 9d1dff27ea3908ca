package net.aihelp.config;

/**
 * Stand-in for the AIHelp SDK (served only as 4.2.6, which lacks the FAQ calls that CustomerAIHelp
 * makes and whose five-argument init throws a checked exception): the user as AIHelp knows them.
 */
public class UserConfig {
    public final String userId;
    public final String userName;
    public final String serverId;
    public final String userTags;
    public final String customData;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        serverId = builder.serverId;
        userTags = builder.userTags;
        customData = builder.customData;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;

        public Builder setUserId(String value) {
            userId = value;
            return this;
        }

        public Builder setUserName(String value) {
            userName = value;
            return this;
        }

        public Builder setServerId(String value) {
            serverId = value;
            return this;
        }

        public Builder setUserTags(String value) {
            userTags = value;
            return this;
        }

        public Builder setCustomData(String value) {
            customData = value;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
