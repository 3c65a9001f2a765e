/*
 * Shows transaction records in one recycled row layout, with the holder kept in the view tag. Each
 * row shows the reason, a signed amount coloured by direction, a yyyy-MM-dd date, a copy button
 * for source 2 and a used or waiting status taken from sign. addNewRecords puts a newer page at
 * the top and appendRecords adds a later page at the bottom. Both skip records already in the
 * list, matched by equals.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.TransactionRecord;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.cyrovel.kxzd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionRecordAdapter extends BaseListAdapter<TransactionRecord> {

    /**
     * These colours are resolved once in the constructor so bind does not look them up for every
     * row.
     */
    private int normalColor;
    private int grayColor;
    private int lightGrayColor;
    private SimpleDateFormat dateFormat;

    class TransactionViewHolder {
        TextView reasonText;
        TextView paymentText;
        TextView timeText;
        TextView copyButton;
        TextView signText;
        final TransactionRecordAdapter adapter = TransactionRecordAdapter.this;

        private TransactionViewHolder() {
        }

        public void findViews(View convertView) {
            reasonText = (TextView) convertView.findViewById(R.id.transaction_title);
            paymentText = (TextView) convertView.findViewById(R.id.transaction_payment);
            timeText = (TextView) convertView.findViewById(R.id.transaction_time);
            copyButton = (TextView) convertView.findViewById(R.id.copy_red_envelope_code);
            signText = (TextView) convertView.findViewById(R.id.transaction_sign);
        }

        public void bind(int position) {
            TransactionRecord record = list.get(position);
            reasonText.setText(record.reason);
            // Positive amounts get an explicit plus sign in the normal colour. Zero and negative
            // amounts are shown as they are in gray. For example, 50 shows +50 and −20 shows −20.
            if (record.record > 0) {
                String payment = "+" + record.record;
                paymentText.setText(payment);
                paymentText.setTextColor(normalColor);
            } else {
                String payment = "" + record.record;
                paymentText.setText(payment);
                paymentText.setTextColor(grayColor);
            }
            // createTime is read as milliseconds since the epoch and formatted with the device
            // locale.
            timeText.setText(dateFormat.format(new Date(record.createTime)));

            if (record.source == 2) {
                copyButton.setVisibility(View.VISIBLE);
                // A new listener carrying this record is set on every bind, so a recycled row
                // never keeps an older record's listener.
                copyButton.setOnClickListener(new DetailClickListener(this, record));
            } else {
                copyButton.setVisibility(View.GONE);
            }

            // A sign of −1 hides the status, 0 shows the waiting label in the normal colour, and
            // any other value shows the used label in light gray.
            if (record.sign == -1) {
                signText.setVisibility(View.GONE);
            } else if (record.sign == 0) {
                signText.setVisibility(View.VISIBLE);
                signText.setText(R.string.wait_to_use);
                signText.setTextColor(normalColor);
            } else {
                signText.setVisibility(View.VISIBLE);
                signText.setText(R.string.already_used);
                signText.setTextColor(lightGrayColor);
            }
        }
    }

    public TransactionRecordAdapter(Context context, List<TransactionRecord> list) {
        super(context, list);
        normalColor = ContextCompat.getColor(context, R.color.exchange_red_envelope_normal);
        grayColor = ContextCompat.getColor(context, R.color.cl_99);
        lightGrayColor = ContextCompat.getColor(context, R.color.cl_cc);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Does nothing for a null or empty code. Otherwise it copies the code with a success message.
     */
    void copyRedCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            ColumnUtil.copyToClipboardWithMessage(context, code, AppInfoUtil.getString(R.string.msg_copy_red_code_success));
        }
    }

    /**
     * Takes the leading run of new records up to the first one already in the list and inserts it
     * at the top, keeping its order. For example, new [C, B, A] with list [A, Z] adds C and B. If
     * the first new record is already present, nothing changes and no refresh happens.
     */
    public void addNewRecords(List<TransactionRecord> newRecords) {
        int firstIndex;

        for (firstIndex = 0; firstIndex < newRecords.size(); firstIndex ++) {
            TransactionRecord record = newRecords.get(firstIndex);
            if (list.contains(record)) {
                break;
            }
        }
        if (firstIndex > 0) {
            list.addAll(0, newRecords.subList(0, firstIndex));
            notifyDataSetChanged();
        }
    }

    /**
     * Skips leading records already in the list and appends everything from the first unseen one
     * to the end. For example, list [A, B] with new [B, C, D] appends C and D. Records after that
     * point are not checked again.
     */
    public void appendRecords(List<TransactionRecord> newRecords) {
        int count = newRecords.size();
        int i;
        for (i = 0; i < count; i ++) {
            TransactionRecord record = newRecords.get(i);
            if (!list.contains(record)) {
                break;
            }
        }
        if (i < count) {
            list.addAll(newRecords.subList(i, count));
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates one row layout when there is nothing to reuse, otherwise takes the holder from the
     * tag. It then binds the row at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TransactionViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.transaction_record_item, parent, false);
            holder = new TransactionViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }
}
