package jp.co.ralbevex.amuelink.model.aws;

/**
 * Entry point of the presenters to the AWS side: hands out the shared APIWrapper and
 * AccountWrapper.
 */
public class AWSManager {

    private AWSManager() {
    }

    public static AWSManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static AWSManager instance = new AWSManager();
    }

    public APIWrapper createApiInstance() {
        return APIWrapper.getInstance();
    }

    public AccountWrapper createAccountInstance() {
        return AccountWrapper.getInstance();
    }
}
