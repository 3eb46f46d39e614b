/*
 * Builds a single-choice alert dialog for one of three settings: decoder, rotation or video
 * quality. The kind of dialog and the preselected index travel in the fragment's arguments Bundle.
 * The listener and the quality titles are stored only in fields, not in the Bundle. onCreateDialog
 * reads the Bundle and picks the title and items for that kind. Tapping an item reports the kind
 * and the tapped index to the listener and then closes the dialog, while the button labeled cancel
 * only closes it.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import pellabex.android.solah.sys.fragment.SolahDialogFragment;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.MrlData;
import kr.ixtevio.lib.zoneplayer.interfaces.SingleChoiceDialogListener;

/**
 * 디코더, 화질, 회전 설정 다이얼로그
 *
 */
public class SingleChoiceDialog extends SolahDialogFragment{
    public static final String DIALOG_TAG = "SINGLE_CHOICE_DIALOG";
    private static final String KEY_STATE = "state";
    

    /**
     * These three values choose the dialog kind in onCreateDialog, and the same value is passed
     * back to the listener as the first argument of onDialog.
     */
    public static final int DECODER_OPTION = 0;
    public static final int VIDEO_QUALITY = 1;
    public static final int ROTATION_OPTION = 2;

    private static final String KEY_SELECTED = "selected";
    /**
     * Filled only by the factory that takes an MrlData list, and read only for VIDEO_QUALITY; the
     * other kinds take their items from resource arrays.
     */
    private String[] titleArray;
    
    

    private int state;    // DECODER_OPTION 등 인자로 받은 다이얼로그 종류를 들고 있음.    
    /**
     * Null when the one-argument factory is used, in which case tapping an item just closes the
     * dialog.
     */
    private SingleChoiceDialogListener listener;



    /**
     * 디코더, 화질, 회전 설정을 변경하는 다이얼로그를 생성한다.
     * @param state 선택 다이얼로그의 종류 (디코더, 화질, 회전)
     */
    public static SingleChoiceDialog getInstance(int state){
        // No KEY_SELECTED is stored here, so onCreateDialog reads the default 0 and the first item
        // starts checked.
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_STATE, state);
        dialog.setArguments(args);
        return dialog;
    }

    public static SingleChoiceDialog getInstance(int state, SingleChoiceDialogListener listener){
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        dialog.listener = listener;

        Bundle args = new Bundle();
        args.putInt(KEY_STATE, state);
        dialog.setArguments(args);
        return dialog;
    }

    public static SingleChoiceDialog getInstance(int state, int selected, SingleChoiceDialogListener listener){
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        dialog.listener = listener;

        Bundle args = new Bundle();
        args.putInt(KEY_STATE, state);
        args.putInt(KEY_SELECTED, selected);
        dialog.setArguments(args);
        return dialog;
    }

    public static SingleChoiceDialog getInstance(int state, int selected, ArrayList<MrlData> vlist, SingleChoiceDialogListener listener){
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        // Titles are copied in list order, so the index passed back for a pick is also the index
        // into vlist; a null vlist leaves titleArray null.
        if(vlist != null) {
            dialog.titleArray = new String[vlist.size()];
            for (int i = 0; i < vlist.size(); i++) {
                MrlData data = vlist.get(i);
                dialog.titleArray[i] = data.title;
            }
        }

        dialog.listener = listener;

        Bundle args = new Bundle();
        args.putInt(KEY_STATE, state);
        args.putInt(KEY_SELECTED, selected);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {    
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // 어떤 타입의 다이얼로그인지 값을 받음.
        Bundle args = getArguments();
        state = args.getInt(KEY_STATE);
        // Bundle.getInt returns 0 when the key is absent, so the first two factories always
        // preselect item 0.
        int selected = args.getInt(KEY_SELECTED);

        // 다이얼로그 종류에 따라 항목 구성
        switch(state) {
            case DECODER_OPTION: 
                builder.setTitle(R.string.decoder);
                builder.setSingleChoiceItems(R.array.decoder_option, selected, selectItemListener);
                // The positive button carries the cancel label and only closes the dialog without
                // telling the listener.
                builder.setPositiveButton(R.string.cancel, dismissListener);
                break;
            case ROTATION_OPTION: 
                builder.setTitle(R.string.rotation);
                builder.setSingleChoiceItems(R.array.rotation_option, selected, selectItemListener);
                builder.setPositiveButton(R.string.cancel, dismissListener);
                break;

            case VIDEO_QUALITY:
                builder.setTitle(R.string.video_quality);
                // Quality items come from the titles copied out of MrlData rather than from a
                // resource array.
                builder.setSingleChoiceItems(titleArray, selected, selectItemListener);
                builder.setPositiveButton(R.string.cancel, dismissListener);
                break;
            
        }
        
        return builder.create();    
    }

    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };    
    
    private DialogInterface.OnClickListener selectItemListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position of the tapped item, and state lets one listener tell apart the
            // three kinds of dialog.
            if(listener != null) listener.onDialog(state, which);

            // Dismissing right after the callback means a single tap both applies and closes, with
            // no confirm step.
            dialog.dismiss();
        }
    };    
}
