package jp.co.ralbevex.amuelink.presenter;

/**
 * Main interface for all presenters
 */
public interface IPresenter {
    /**
     * Starts the presenter
     */
    void start();
}
