/*
 * Shows one image trade message and drives its purchase, download and viewing. onCreateView binds
 * the views and starts two loaders: the message row, handled here, and the peer contact, handled
 * by PeerProfileLoaderCallbacks. When the message arrives, onGiftCursorLoaded fills the gift, burn
 * and image fields, and refreshView picks the screen state. Paying runs GetTradeImageSecretTask,
 * whose result is written back to the message record. Downloading runs DownloadTask with
 * TradeImageDownloadCallback, which fills imageBytes and calls refreshView again.
 * HoldToViewTouchListener and CountdownTask handle viewing through the package-private fields.
 */
package com.obvetix.ilove.activity;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.dialog.LoadingDialog;
import com.obvetix.ilove.image.AvatarLoader;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.ilove.cache.DiskLruCache;
import com.obvetix.ilove.cache.DiskCacheUtil;
import com.obvetix.ilove.cache.DownloadTask;
import com.obvetix.ilove.cache.GetTradeImageSecretTask;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.TaskCallback;
import com.obvetix.ilove.view.RoundProgressBar;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeImagePayFragment extends Fragment implements LoaderCallbacks,
        View.OnClickListener, TaskCallback {

    /**
     * Column order matters: onGiftCursorLoaded reads index 0 as the sender and index 2 as the JSON
     * body.
     */
    private static final String[] MESSAGE_PROJECTION = new String[] {"m_from_jid", "m_to_jid", "m_extra"};
    /**
     * The two loader ids differ so both loaders can live side by side in this fragment's
     * LoaderManager.
     */
    private static final int LOADER_MESSAGE = 0;

    /**
     * Package-private so PeerProfileLoaderCallbacks can use it; the column order fixes the indexes
     * read in onPeerCursorLoaded.
     */
    static final String[] PEER_PROJECTION = new String[]{"c_name", "c_sex"};
    private static final int LOADER_PEER = 1;

    private String giftIconUrl;
    private String giftName;
    private String giftPrice;
    private String giftUnit;
    private String recordId;
    /**
     * imageUrl and imageKeyParam are set only from the message extra JSON. While either is empty,
     * a receiver sees the pay panel instead of the image.
     */
    private String imageUrl;
    private String imageKeyParam;

    long msgId;
    String peerJid;
    String accountJid;
    /**
     * Local file named msgId plus ".tradeImg" in the peer's attachment directory. refreshView
     * loads it into holdImage for the sender and into tradeImage for a receiver.
     */
    private File imageFile;

    private ImageLoader imageLoader;
    DiskLruCache imageStore;
    String imageKey;
    /**
     * Encrypted image bytes, filled by the download callback or read from the disk cache; null
     * means not fetched yet.
     */
    byte[] imageBytes;
    AvatarLoader avatarLoader;
    /**
     * Set when the message's sender matches accountJid; it stays false for an empty cursor.
     */
    private boolean isSender = false;

    ImageView peerAvatar;
    TextView peerName;
    private View detailView;
    private TextView coinTotalView;
    private TextView giftTitle;
    private TextView burnBadge;
    private NetworkImageView giftIcon;
    private TextView giftNameView;
    private TextView giftPriceView;
    private View imageContainer;
    ImageView holdImage;
    private ImageView tradeImage;
    private TextView burnLabel;
    View holdHint;
    TextView statusText;
    private View progressView;
    TextView countdownText;
    RoundProgressBar countdownProgress;
    private DialogFragment progressDialog;
    Button downloadButton;

    public TradeImagePayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        msgId = arguments.getLong("extra_msg_id");
        accountJid = arguments.getString("extra_account_jid");
        peerJid = arguments.getString("extra_peer_jid");

        imageLoader = RequestManager.getImageLoader();

        File attachDir = ILove.getMessageAttachmentPeerDir(getActivity(), accountJid, peerJid);
        imageFile = new File(attachDir, msgId + ".tradeImg");
        imageStore = DiskCacheUtil.getDiskCache();
        imageKey = DiskCacheUtil.tradeImageKey(accountJid, msgId);
        avatarLoader = new AvatarLoader(getActivity(), true);
    }

    /**
     * Chooses one of three states. The sender sees the local file in holdImage. A receiver without
     * both url and key sees the gift pay panel. A receiver with both sees the image area: a
     * download button until the encrypted bytes are at hand, otherwise the status and the
     * decrypted image in holdImage, hidden until held.
     */
    final void refreshView() {
        if (isSender) {
            detailView.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);

            holdHint.setVisibility(View.GONE);
            holdImage.setImageURI(Uri.fromFile(imageFile));
        } else if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(imageKeyParam)) {
            detailView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            giftIcon.setImageUrl(giftIconUrl, imageLoader);
            giftNameView.setText(giftName);
            giftPriceView.setText(giftPrice + getString(R.string.yun_coin));
            // The title argument joins the image title, giftUnit and giftName in that order.
            giftTitle.setText(getString(R.string.yun_coin_pay_gift_title,
                    getString(R.string.title_unlang_image) + giftUnit + giftName));
            if (burnable) {
                burnBadge.setVisibility(View.VISIBLE);
            } else {
                burnBadge.setVisibility(View.INVISIBLE);
            }
        } else {
            detailView.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
            tradeImage.setImageURI(Uri.fromFile(imageFile));

            boolean needDownload = false;
            // Bytes already in memory, as after a download, skip the cache read.
            if (imageBytes == null) {
                needDownload = true;
                try {
                    imageBytes = DiskCacheUtil.readBytes(imageStore, imageKey);
                    // needDownload stays true when the cache read returns null or throws.
                    needDownload = (imageBytes == null);
                } catch (IOException e) {
                    // Ignore
                }
            }

            if (needDownload) {
                downloadButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                burnLabel.setVisibility(View.INVISIBLE);
            } else {
                downloadButton.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                if (burnable) {
                    burnLabel.setVisibility(View.VISIBLE);
                    // A burned image shows the broken placeholder and the burned status. holdImage
                    // is still filled below, but the touch listener refuses to show it.
                    if (burned) {
                        statusText.setText(R.string.pay_status_burned);
                        progressView.setVisibility(View.INVISIBLE);
                        tradeImage.setImageResource(R.drawable.image_broken);
                    } else {
                        statusText.setText(R.string.pay_status_downloaded);
                    }
                } else {
                    burnLabel.setVisibility(View.INVISIBLE);
                    statusText.setText(R.string.pay_status_downloaded);
                }

                try {
                    // The stored bytes are encrypted, and imageKeyParam from the message extra is
                    // passed as the key.
                    byte[] bytes = AppHelper.decryptAes(imageBytes, imageKeyParam);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    holdImage.setImageBitmap(bitmap);
                    // Kept hidden until HoldToViewTouchListener shows it on press.
                    holdImage.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showResourceToast(getActivity(), R.string.err_cannot_decode_image, -1, 0, true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_trade_image_detail, container, false);
        imageContainer = root.findViewById(R.id.view_trade_image);
        detailView = root.findViewById(R.id.view_remote_trade_image);
        peerAvatar = (ImageView) root.findViewById(R.id.iv_avatar);
        peerName = (TextView) root.findViewById(R.id.tv_username);
        giftTitle = (TextView) root.findViewById(R.id.tv_gift_title);
        burnBadge = (TextView) root.findViewById(R.id.tv_burn_badge);
        giftIcon = (NetworkImageView) root.findViewById(R.id.iv_gift_icon);
        giftNameView = (TextView) root.findViewById(R.id.tv_gift_name);
        giftPriceView = (TextView) root.findViewById(R.id.tv_gift_price);
        coinTotalView = (TextView) root.findViewById(R.id.tv_total_coin);
        holdHint = root.findViewById(R.id.tv_hold_hint);
        tradeImage = (ImageView) root.findViewById(R.id.iv_trade_image);
        holdImage = (ImageView) root.findViewById(R.id.iv_trade_image_hold);
        burnLabel = (TextView) root.findViewById(R.id.tv_trade_image_burn);
        statusText = (TextView) root.findViewById(R.id.tv_download_progress);
        progressView = root.findViewById(R.id.inc_progress);
        countdownText = (TextView) root.findViewById(R.id.tv_burn_countdown);
        // The countdown views stay hidden until a CountdownTask starts.
        countdownText.setVisibility(View.INVISIBLE);
        countdownProgress = (RoundProgressBar) root.findViewById(R.id.progress_burn_countdown);
        countdownProgress.setVisibility(View.INVISIBLE);
        downloadButton = (Button) root.findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        // The touch listener sits on tradeImage; holdImage is only shown or hidden by it.
        tradeImage.setOnTouchListener(new HoldToViewTouchListener(this));

        final ForumManager forumManager = ForumManager.getInstance(getActivity().getApplication());
        coinTotalView.setText(forumManager.getUser().coin_total);
        View payButton = root.findViewById(R.id.btn_reward_gift);
        payButton.setOnClickListener(this);
        View chargeButton = root.findViewById(R.id.btn_charge_coin);
        chargeButton.setOnClickListener(this);

        // After recreation, initLoader reuses the existing loader with the same id instead of
        // creating a new one.
        getLoaderManager().initLoader(LOADER_MESSAGE, null, this);
        getLoaderManager().initLoader(LOADER_PEER, null, new PeerProfileLoaderCallbacks(this));
        return root;
    }

    /**
     * countdownTask holds the last task started by the touch listener. burnable and burned come
     * from the message extra, with burnable true when the flag is absent.
     */
    CountdownTask countdownTask;
    boolean burnable;
    boolean burned;

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_reward_gift:
                try {
                    final ForumManager forumManager = ForumManager.getInstance(getActivity().getApplication());
                    // Example: price "20" and balance "15.5" give 15.5 < 20, so a toast is shown
                    // and no request is made.
                    int price = Integer.valueOf(giftPrice);
                    float coinTotal = Float.valueOf(forumManager.getUser().coin_total);
                    if (coinTotal < price) {
                        ToastUtils.showToast(getActivity(), "您的云币不够哦", "", 0, true);
                        // This break leaves the whole switch, so no dialog or task starts.
                        break;
                    }
                } catch (Exception e) {
                    // If either number fails to parse, the error is only printed and payment goes
                    // ahead.
                    e.printStackTrace();
                }
                progressDialog = LoadingDialog.newInstance("", null);
                // The user can dismiss the dialog, but the field stays set until onSuccess or
                // onError clears it.
                progressDialog.setCancelable(true);
                progressDialog.show(getChildFragmentManager(), null);
                // This fragment, itself a TaskCallback, is passed to the task together with the
                // gift record id.
                GetTradeImageSecretTask task = new GetTradeImageSecretTask(TradeImagePayFragment.this, recordId);
                task.executeOnExecutor(GetTradeImageSecretTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.btn_charge_coin:
                WebViewPayActivity.launchPay(getActivity(), getString(R.string.yun_coin_buy),
                        ApiUrls.TRADE_PAY_URL, true);
                break;
            case R.id.btn_download:
                DownloadTask downloadTask = new DownloadTask(
                        new TradeImageDownloadCallback(TradeImagePayFragment.this), imageUrl);
                downloadTask.executeOnExecutor(DownloadTask.THREAD_POOL_EXECUTOR);
                // The status shows 0 % until the first onProgress from the download callback.
                downloadButton.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("0 %");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the secret task's result. parseSecret splits it, the first two parts go to
     * updateTradeImageUrlKey for this msgId, and a gift message for peerJid is inserted. Nothing
     * is written if the fragment is detached. No view is refreshed here, because imageUrl and
     * imageKeyParam change only when onGiftCursorLoaded runs. Any exception, such as a result with
     * fewer than two parts, is printed and stops the writes.
     */
    @Override
    public void onSuccess(String result) {
        Log.d(TradeImagePayActivity.logTag, "onTaskFinished " + result);
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }

        try {
            String split[] = GetTradeImageSecretTask.parseSecret(result);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                final Application application = activity.getApplication();
                MessageManager messageManager = MessageManager.getInstance(application);
                Account account = Account.getInstance(application);
                Gift gift = new Gift();
                gift.giftName = giftName;
                gift.giftImage = giftIconUrl;
                gift.giftUnit = giftUnit;
                messageManager.updateTradeImageUrlKey(Account.getInstance(application), msgId,
                        split[0], split[1]);
                messageManager.insertGiftMessage(account, peerJid, gift);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(Integer percent) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(String msg) {
        Log.e(TradeImagePayActivity.logTag, "onTaskError" + msg);
        // The toast appears only while progressDialog is set, which the reward path does before
        // starting the secret task.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;

            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }

            FragmentActivity activity = getActivity();
            if (activity != null) {
                ToastUtils.showToast(activity, msg, null, 0, true);
            }
        }
    }

    /**
     * Queries the conversation between the account and the peer, whose jid is split into name and
     * server parts by Smack's StringUtils, for the single row whose _id is msgId.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MessageProvider.messagesUri(Account.decodeUsername(accountJid),
                StringUtils.parseName(peerJid), StringUtils.parseServer(peerJid), 0);
        String[] selectionArgs = { String.valueOf(msgId) };
        String selection = "_id = ?";
        return new CursorLoader(getActivity(), uri, MESSAGE_PROJECTION,
                selection, selectionArgs, null);
    }

    /**
     * Reads the sender and the JSON body. When this account sent the message, only isSender is
     * set. Otherwise the body's "extra" field, itself a JSON string, is parsed a second time for
     * the gift, burn and image fields. Required fields use getString, so a missing one throws and
     * leaves it and all later fields unset. refreshView runs in every case; for an empty cursor it
     * shows the pay panel.
     */
    public void onGiftCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            final int senderPos = 0;
            final int msgBody = 2;

            cursor.moveToFirst();
            String sender = cursor.getString(senderPos);
            String msgJsonBody = cursor.getString(msgBody);

            if (accountJid.equalsIgnoreCase(sender)) {
                isSender = true;
            } else {
                try {
                    JSONObject jsonMessage = new JSONObject(msgJsonBody);
                    String extraStr = jsonMessage.getString("extra");

                    JSONObject jsonExtra = new JSONObject(extraStr);
                    giftIconUrl = jsonExtra.getString("giftIcon");
                    giftName = jsonExtra.getString("giftName");
                    giftPrice = jsonExtra.getString("giftPrice");
                    giftUnit = jsonExtra.optString("giftUnit", null);
                    recordId = jsonExtra.getString("record");
                    // Absent flags default to burnable and not yet burned.
                    burnable = jsonExtra.optBoolean("burn", true);
                    burned = jsonExtra.optBoolean("burned", false);
                    imageUrl = jsonExtra.optString("url", null);
                    imageKeyParam = jsonExtra.optString("key", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        refreshView();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onGiftCursorLoaded(loader, (Cursor) data);
    }

    /**
     * No cursor is kept, so a reset has nothing to clear.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }
}
