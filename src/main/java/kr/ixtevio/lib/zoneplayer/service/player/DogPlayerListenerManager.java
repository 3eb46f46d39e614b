/*
 * Sends player callbacks on to an ordered list of listeners, and itself implements
 * DogPlayerListener, so it fits wherever a single listener is expected. Every registration change
 * and every broadcast holds the instance lock, so another thread cannot change the list during a
 * dispatch loop. Each listener call has its own try/catch: an exception from one listener is
 * logged, and the rest are still notified in registration order.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.util.Log;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

public class DogPlayerListenerManager implements DogPlayerListener {

    public final static String TAG_NAME = "FoxPlayerListenerManager";

    /**
     * Insertion order is dispatch order, and addDogPlayerListener keeps each listener in the list
     * at most once.
     */
    private ArrayList<DogPlayerListener> dogPlayerListeners = new ArrayList<>();

    /**
     * Swaps in a fresh empty list rather than clearing the old one, which drops all listeners at
     * once.
     */
    public synchronized void release(){
        dogPlayerListeners = new ArrayList<>();
    }

    public synchronized void addDogPlayerListener(DogPlayerListener listener){
        if(listener != null){

            // Re-adding a registered listener moves it to the end: with [A, B], adding A again
            // gives [B, A].
            if(dogPlayerListeners.contains(listener)){
                dogPlayerListeners.remove(listener);
            }

            dogPlayerListeners.add(listener);
        }
    }

    public synchronized void removeDogPlayerListener(DogPlayerListener listener){
        // Null listeners and listeners that are not registered are ignored.
        if(listener != null && dogPlayerListeners.contains(listener)){
            dogPlayerListeners.remove(listener);
        }
    }

    @Override
    public synchronized void onChangeVideoSize(int videoWidth, int videoHeight) {
        for(DogPlayerListener listener : dogPlayerListeners){
            // A per-listener catch keeps one failing callback from cutting off the listeners after
            // it; the same pattern repeats in every broadcast below.
            try{
                listener.onChangeVideoSize(videoWidth, videoHeight);
            }catch(Exception ex){
                log(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onChangeSeekState(SeekState state) {
        for(DogPlayerListener listener : dogPlayerListeners){
            try{
                listener.onChangeSeekState(state);
            }catch(Exception ex){
                log(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onChangePlayerState(PlayerState state) {
        for(DogPlayerListener listener : dogPlayerListeners){
            try{
                listener.onChangePlayerState(state);
            }catch(Exception ex){
                log(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onChangePlaybackSpeed(float speed) {
        for(DogPlayerListener listener : dogPlayerListeners){
            try{
                listener.onChangePlaybackSpeed(speed);
            }catch(Exception ex){
                log(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Like the methods above, this one and the two below are synchronized. An add or remove
     * on another thread waits until the loop has finished.
     */
    @Override
    public synchronized void onChangeCurrentTime(long currentTime) {
        for(DogPlayerListener listener : dogPlayerListeners){
            try{
                listener.onChangeCurrentTime(currentTime);
            }catch(Exception ex){
                log(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onChangeDuration(long duration, long currentTime) {
        for(DogPlayerListener listener : dogPlayerListeners){
            try{
                listener.onChangeDuration(duration, currentTime);
            }catch(Exception ex){
                log(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onDogPlayerEvent(DogPlayerEvent event) {
        for(DogPlayerListener listener : dogPlayerListeners){
            try{
                listener.onDogPlayerEvent(event);
            }catch(Exception ex){
                log(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    protected void log(String message){
        // Logs at verbose level with TAG_NAME in front; a null exception message prints as "null"
        // because %s formats null that way.
        Log.v(">>>>>>", String.format("[%s] %s", TAG_NAME, message));
    }
}
