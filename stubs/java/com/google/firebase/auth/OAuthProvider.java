package com.google.firebase.auth;

/** Stand-in for Firebase's OAuthProvider: names the provider of a web sign-in flow. */
public class OAuthProvider {
    final String mProviderId;

    private OAuthProvider(String providerId) {
        mProviderId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String mProviderId;

        private Builder(String providerId) {
            mProviderId = providerId;
        }

        /**
         * The builder lacks Firebase's scopes and custom parameters.
         */
        public OAuthProvider build() {
            return new OAuthProvider(mProviderId);
        }
    }
}
