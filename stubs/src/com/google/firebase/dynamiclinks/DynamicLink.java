// Stand-in for Firebase Dynamic Links com.google.firebase.dynamiclinks.DynamicLink: builds the long link locally; no shortening service.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            params.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        // Without the shortening service the "short" link is the long link: https://<domain>/?link=...&apn=...
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null) {
                throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
            }
            Uri prefix = Uri.parse(domainUriPrefix);
            Uri.Builder b = prefix.buildUpon().path(prefix.getPath() == null || prefix.getPath().isEmpty() ? "/" : prefix.getPath());
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
            final Uri link = b.build();
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return link;
                }
            });
        }

        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            return buildShortDynamicLink();
        }
    }

    public static final class AndroidParameters {
        final Map<String, String> params;

        AndroidParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder(String packageName) {
                params.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                params.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(new LinkedHashMap<>(params));
            }
        }
    }

    public static final class IosParameters {
        final Map<String, String> params;

        IosParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder(String bundleId) {
                params.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                params.put("isi", appStoreId);
                return this;
            }

            public IosParameters build() {
                return new IosParameters(new LinkedHashMap<>(params));
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final Map<String, String> params;

        GoogleAnalyticsParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder setSource(String source) {
                params.put("utm_source", source);
                return this;
            }

            public Builder setMedium(String medium) {
                params.put("utm_medium", medium);
                return this;
            }

            public Builder setCampaign(String campaign) {
                params.put("utm_campaign", campaign);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(new LinkedHashMap<>(params));
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Map<String, String> params;

        SocialMetaTagParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                params.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                params.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                params.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(new LinkedHashMap<>(params));
            }
        }
    }
}
