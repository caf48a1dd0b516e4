// Stand-in for com.amazonaws.mobileconnectors.apigateway.ApiClientFactory of
// aws-android-sdk-apigateway-core, which can't run here because no version of it is served.
// It does the runtime's work: the built client sends each call over HttpURLConnection with the
// body as Gson JSON, and parses the answer with Gson.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The clients this factory builds send each request as JSON over HttpURLConnection with no signing
 * and no API key header, because the factory keeps only an endpoint and a client configuration.
 * The SDK's factory can also take a credentials provider, which it uses to sign each request with
 * Signature Version 4, and an API key, which it sends as x-api-key.
 */
public class ApiClientFactory {

    private ClientConfiguration mClientConfiguration = new ClientConfiguration();
    private String mEndpoint;

    public ApiClientFactory clientConfiguration(ClientConfiguration clientConfiguration) {
        mClientConfiguration = clientConfiguration;
        return this;
    }

    /**
     * Overrides the endpoint of the interface's @Service.
     */
    public ApiClientFactory endpoint(String endpoint) {
        mEndpoint = endpoint;
        return this;
    }

    public <T> T build(Class<T> apiClass) {
        String endpoint = mEndpoint != null ? mEndpoint : apiClass.getAnnotation(Service.class).endpoint();
        if (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        Handler handler = new Handler(endpoint, mClientConfiguration, apiClass.getSimpleName());
        return apiClass.cast(Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass}, handler));
    }

    private static class Handler implements InvocationHandler {
        private final Gson mGson = new Gson();
        private final String mEndpoint;
        private final ClientConfiguration mConfig;
        private final String mApiName;

        Handler(String endpoint, ClientConfiguration config, String apiName) {
            mEndpoint = endpoint;
            mConfig = config;
            mApiName = apiName;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Operation operation = method.getAnnotation(Operation.class);
            if (operation == null) {
                throw new UnsupportedOperationException(method.getName() + " has no @Operation");
            }

            Map<String, String> headers = new LinkedHashMap<>();
            StringBuilder query = new StringBuilder();
            Object body = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; args != null && i < args.length; i++) {
                Parameter parameter = null;
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Parameter) {
                        parameter = (Parameter) annotation;
                    }
                }
                if (parameter == null) {
                    body = args[i];
                } else if (args[i] == null) {
                    continue;
                } else if ("header".equals(parameter.location())) {
                    headers.put(parameter.name(), String.valueOf(args[i]));
                } else if ("query".equals(parameter.location())) {
                    query.append(query.length() == 0 ? '?' : '&')
                            .append(URLEncoder.encode(parameter.name(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                }
            }

            // Only header and query parameters are used. An argument with any other location is
            // dropped, and the path is sent as written, so a {name} segment stays literal. The
            // SDK's handler also fills path parameters into those segments.
            String url = mEndpoint + operation.path() + query;
            int status;
            String responseBody;
            String requestId;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(operation.method());
                connection.setConnectTimeout(mConfig.getConnectionTimeout());
                connection.setReadTimeout(mConfig.getSocketTimeout());
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body != null) {
                    byte[] json = mGson.toJson(body).getBytes(StandardCharsets.UTF_8);
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json);
                    }
                }
                status = connection.getResponseCode();
                requestId = connection.getHeaderField("x-amzn-RequestId");
                InputStream in = status >= 200 && status < 300
                        ? connection.getInputStream() : connection.getErrorStream();
                responseBody = read(in);
                connection.disconnect();
            } catch (IOException e) {
                throw new ApiClientException(e.getMessage(), e);
            }

            if (status < 200 || status >= 300) {
                ApiClientException e = new ApiClientException(responseBody);
                e.setStatusCode(status);
                e.setServiceName(mApiName);
                e.setRequestId(requestId);
                throw e;
            }
            return mGson.fromJson(responseBody, method.getGenericReturnType());
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        }
    }
}
