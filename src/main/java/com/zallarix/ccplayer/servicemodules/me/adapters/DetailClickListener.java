/*
 * Click handler for one transaction row: on click it passes the record's detail text to the owning
 * adapter's copyRedCode, reached through the holder's adapter field.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.me.models.TransactionRecord;

class DetailClickListener implements android.view.View.OnClickListener {

    final TransactionRecordAdapter.TransactionViewHolder holder;

    final TransactionRecord record;

    DetailClickListener(TransactionRecordAdapter.TransactionViewHolder holder, TransactionRecord record) {
        this.holder = holder;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.copyRedCode(record.detail);
    }
}
