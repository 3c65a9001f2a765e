/*
 * Decides from the stored ban flag and ban info whether the current user is banned and, if so,
 * shows a tips dialog whose title tells a permanent ban from a timed one. applyBanState reads
 * ValidationSettings and server time, works out the milliseconds left, and passes them through
 * createBanDialog into createDialog. createDialog builds and shows the dialog, and the dialog goes
 * back to the caller through BanDialogHolder. For a timed ban, a BanCountdownTimer rewrites the
 * dialog text once a second through a CountdownDialogUpdater. When it finishes, the timer clears
 * the stored ban and closes the dialog through the same listener.
 */
package com.zallarix.ccplayer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.home.models.BanInfo;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.dialog.TipsDialog;
import com.cyrovel.kxzd.R;

public class BanDialogs
{
    /**
     * Create a dialog for banned account.
     * @param context   context passed in
     * @param banTime   time length of ban
     * @return dialog constructed or null
     */
    public static Dialog createBanDialog(Context context, long banTime)
    {
        // banTime is in milliseconds, with -1 marking a permanent ban; it reaches createDialog as
        // a string, so the -1 checks there compare text rather than numbers.
        String cancelText = AppInfoUtil.getString(R.string.complain);
        // The cancel button carries the complain text and opens the feedback screen, while confirm
        // gets no listener of its own.
        View.OnClickListener cancel = new FeedbackNavigateListener(context);
        View.OnClickListener confirm = null;
        String confirmText = AppInfoUtil.getString(R.string.confirm);

        // A null title lets createDialog pick the title from banTime.
        String title = null;
        return createDialog(context, title, String.valueOf(banTime), cancelText, cancel, confirmText, confirm);
    }

    /**
     * Returns null and shows nothing when context is null or is an Activity that is already
     * finishing; otherwise the dialog is shown before it is returned.
     */
    private static Dialog createDialog(final Context context, String title, final String banTime, String cancelText,
            View.OnClickListener cancel, String confirmText, View.OnClickListener confirm)
    {
        TipsDialog dialog = null;
        if (context != null)
        {
            if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            {
                dialog = new TipsDialog(context);

                // An empty title becomes the permanent-ban text when banTime is "-1" and the
                // current-ban text otherwise; a non-empty title is kept as given.
                title = TextUtils.isEmpty(title) ? (TextUtils.equals(banTime, String.valueOf(-1)) ? "你已被永久禁言"
                        : "你当前处于禁言状态") : title;
                if (TextUtils.equals(banTime, String.valueOf(-1)))
                {
                    // Permanent bans get no content text and start no timer, so the dialog stays
                    // until the user closes it.
                    dialog.bindTexts(title, null, cancelText, confirmText, cancel, confirm);
                } else
                {
                    // The raw millisecond string is bound as content first, and the timer's ticks
                    // then replace it with the formatted countdown.
                    dialog.bindTexts(title, banTime, cancelText, confirmText, cancel, confirm);
                    if (banTime != null && !TextUtils.equals(banTime, String.valueOf(-1)))
                    {
                        // A 1000 ms interval updates the text once a second; banTime is always a
                        // number here, because createBanDialog builds it with String.valueOf.
                        final BanCountdownTimer banCountdownTimer = new BanCountdownTimer(Long.valueOf(banTime), 1000,
                                new CountdownDialogUpdater(dialog));
                        banCountdownTimer.start();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface d)
                            {
                                // The timer lets go of the dialog but runs on, as its end
                                // clears the stored ban.
                                banCountdownTimer.listener = null;
                            }
                        });
                    }
                }
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * Show the ban dialog if the current user is banned.
     * @param context       context passed in
     * @param dialogHolder  object holding a dialog object
     * @return true if the current user has ban info, otherwise false
     */
    public static boolean applyBanState(Context context, BanDialogHolder dialogHolder)
    {
         // The do/while(false) lets each failed check break straight to the return with condition
         // still false.
         boolean condition = false;
        do
        {
            if (context == null)
                break;

            // A stored ban flag of 0 means not banned, so false is returned without reading the
            // ban info.
            if (ValidationSettings.getCurrUserBan() == 0) // not banned
            {
                break;
            }

            String banInfoString = ValidationSettings.getCurrUserBanInfo();
            BanInfo banInfo = new BanInfo(banInfoString);

            // A set ban flag with blank ban info still returns false and shows nothing.
            if (com.nostra13.universalimageloader.b.StringUtil.isBlank(banInfoString))
            {
                break;
            }

            if (banInfo.mBanTime == -1L) //永久禁言
            {
                dialogHolder.setDialog(BanDialogs.createBanDialog(context, banInfo.mBanTime));
            } else
            {
                long curTime = TimeUtil.getServerMillis();
                if (AppLogger.isDebugEnabled())
                {
                    AppLogger.logDebug("禁言时间查", "curTime=" + curTime);
                }
                // Example: mBanTime 600000 with mCreateTime 240000 ms before curTime gives 240000
                // < 600000, so remain is 600000 - 240000 = 360000 ms, a six-minute countdown.
                if (curTime - banInfo.mCreateTime < banInfo.mBanTime) //禁言时间未到
                {
                    long remain = banInfo.mBanTime - (curTime - banInfo.mCreateTime);
                    if (AppLogger.isDebugEnabled())
                    {
                        AppLogger.logDebug("禁言时间查", banInfo.mBanTime + "   " + curTime + "   " + banInfo.mCreateTime);
                        AppLogger.logDebug("禁言时间查", Long.valueOf(remain));
                    }
                    dialogHolder.setDialog(BanDialogs.createBanDialog(context, remain));
                }
            }
            // Reached whenever the flag is set and the info is non-blank, so true comes back even
            // when a timed ban has already run out and no dialog was set.
            condition = true;
        } while (false);
        return condition;
    }

    /**
     * Receives the dialog that applyBanState built, which is null when createDialog declined to
     * build one.
     */
    public interface BanDialogHolder
    {
        void setDialog(Dialog dialog);
    }

    /**
     * The unit fields hold the split of the remaining seconds into a leading unit, a second unit
     * and a last unit; every tick overwrites them, and they are only read within that same tick.
     */
    private static class BanCountdownTimer extends CountDownTimer
    {
        /**
         * Set to null by the dialog's dismiss listener; every callback checks it first, so a
         * closed dialog is never updated.
         */
        private BanCountdownListener listener;
        // seconds left after taking off the leading unit
        private long                 remainder;
        /**
         * Seconds left after taking off the leading and second units.
         */
        private long                 subRemainder;
        /**
         * Seconds left in the days branch after days, hours and minutes are taken off.
         */
        private long                 lastRemainder;
        // count of the leading unit
        private long                 units;
        /**
         * Count of the second unit: minutes in the hours branch, and minutes or hours in the days
         * branch.
         */
        private long                 subUnits;
        /**
         * Minutes in the days branch, used when days, hours, minutes and seconds are all shown.
         */
        private long                 lastUnits;

        BanCountdownTimer(long millsInFuture, long countDownInterval, BanCountdownListener listener)
        {
            super(millsInFuture, countDownInterval);
            this.listener = listener;
            this.remainder = 0;
            this.subRemainder = 0;
            this.lastRemainder = 0;
            this.units = 0;
            this.subUnits = 0;
            this.lastUnits = 0;
        }

        /**
         * Clears the stored ban so the next applyBanState returns false, then sends null, which
         * CountdownDialogUpdater treats as the signal to dismiss.
         */
        @Override
        public void onFinish()
        {
            ValidationSettings.setCurrUserBan(0);
            ValidationSettings.setCurrUserBanInfo("");
            if (listener != null)
            {
                listener.onCountdownText(null);
            }
        }

        /**
         * Turns the remaining milliseconds into whole seconds, truncating, then picks a branch by
         * range: under a minute, under an hour, under a day, or a day or more. Every field except
         * days is padded to two digits. For 3725 s the hour branch gives units 1 and remainder
         * 125, then subUnits 2 and subRemainder 5, so the text is 0天01小时02分05秒.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            long time = millisUntilFinished / 1000;
            String s = "";
            if (time < 60)
            {
                s = "0天00小时00分" + (time < 10 ? "0" + time : time) + "秒";
            } else if (time < 3600)
            {
                this.remainder = time % 60;
                this.units = time / 60;
                if (this.remainder == 0)
                {
                    s = "0天00小时" + (this.units < 10 ? "0" + this.units : this.units) + "分00秒";
                } else
                {
                    s = "0天00小时" + (this.units < 10 ? "0" + this.units : this.units) + "分"
                            + (this.remainder < 10 ? "0" + this.remainder : this.remainder) + "秒";
                }
            } else if (time < 86400)
            {
                this.remainder = time % 3600;
                this.units = time / 3600;
                if (this.remainder == 0)
                {
                    s = "0天" + (this.units < 10 ? "0" + this.units : this.units) + "小时00分00秒";
                } else if (this.remainder < 60)
                {
                    s = "0天" + (this.units < 10 ? "0" + this.units : this.units) + "小时00分" + (this.remainder < 10 ? "0" + this.remainder : this.remainder)
                            + "秒";
                } else
                {
                    this.subRemainder = this.remainder % 60;
                    this.subUnits = this.remainder / 60;
                    if (this.subRemainder == 0)
                    {
                        s = "0天" + (this.units < 10 ? "0" + this.units : this.units)
                                + "小时" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits) + "分00秒";
                    } else
                    {
                        s = "0天" + (this.units < 10 ? "0" + this.units : this.units) + "小时" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits) + "分"
                                + (this.subRemainder < 10 ? "0" + this.subRemainder : this.subRemainder) + "秒";
                    }
                }

            } else
            {
                // Example in the days branch: 90061 s gives units 1 and remainder 3661, which is
                // at least 3600, so subUnits is 1 and subRemainder 61. That splits into lastUnits
                // 1 and lastRemainder 1, giving 1天01小时01分01秒; days are never padded.
                this.remainder = time % 86400;
                this.units = time / 86400;
                if (this.remainder == 0)
                {
                    s = time / 86400 + "天00小时00分00秒";
                } else if (this.remainder < 60)
                {
                    s = this.units + "天00小时00分" + (this.remainder < 10 ? "0" + this.remainder : this.remainder) + "秒";
                } else if (this.remainder < 3600)
                {
                    this.subRemainder = this.remainder % 60;
                    this.subUnits = this.remainder / 60;
                    if (this.subRemainder == 0)
                    {
                        s = this.units + "天00小时" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits) + "分00秒";
                    } else
                    {
                        s = this.units + "天00小时" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits) + "分"
                                + (this.subRemainder < 10 ? "0" + this.subRemainder : this.subRemainder) + "秒";
                    }
                } else if (this.remainder < 86400)
                {
                    this.subRemainder = this.remainder % 3600;
                    this.subUnits = this.remainder / 3600;
                    if (this.subRemainder == 0)
                    {
                        s = this.units + "天" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits) + "小时00分00秒";
                    } else if (this.subRemainder < 60)
                    {
                        s = this.units + "天" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits) + "小时00分" + (this.subRemainder < 10 ? "0" + this.subRemainder : this.subRemainder)
                                + "秒";
                    } else if (this.subRemainder < 3600)
                    {
                        this.lastRemainder = this.subRemainder % 60;
                        this.lastUnits = this.subRemainder / 60;
                        if (this.lastRemainder == 0)
                        {
                            s = this.units + "天" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits)
                                    + "小时" + (this.lastUnits < 10 ? "0" + this.lastUnits : this.lastUnits) + "分00秒";
                        } else
                        {
                            s = this.units + "天" + (this.subUnits < 10 ? "0" + this.subUnits : this.subUnits) + "小时" + (this.lastUnits < 10 ? "0" + this.lastUnits : this.lastUnits)
                                    + "分" + (this.lastRemainder < 10 ? "0" + this.lastRemainder : this.lastRemainder) + "秒";
                        }
                    }
                }
            }
            // The prefix and line break go in front of whichever branch built s, and the listener
            // shows the whole string as the dialog content.
            s = String.format("距离禁言结束还有\n%s", s);
            if (listener != null)
            {
                listener.onCountdownText(s);
            }
        }
    }

    /**
     * Receives each tick's text, and null once the countdown ends.
     */
    interface BanCountdownListener
    {
        void onCountdownText(String text);
    }

}
